package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Puts a loaded picture into its view as it is. */
public class DefaultBitmapDisplayer {

	/**
	 * Subclasses call this first and then add effects, as ConfiguredBitmapDisplayer does.
	 */
	public void display(Bitmap bitmap, ImageView view) {
		view.setImageBitmap(bitmap);
	}
}
