package unnamed;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/** Puts a loaded picture into its view fading in over the given milliseconds. */
public class ConfiguredBitmapDisplayer extends DefaultBitmapDisplayer {
	private final int durationMillis;

	public ConfiguredBitmapDisplayer(int durationMillis) {
		this.durationMillis = durationMillis;
	}

	@Override
	public void display(Bitmap bitmap, ImageView view) {
		super.display(bitmap, view);
		// Starts fully transparent and ends opaque. The picture is set first, so the fade shows
		// it.
		AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(durationMillis);
		view.startAnimation(fadeIn);
	}
}
