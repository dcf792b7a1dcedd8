package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

import com.sybero.R;

/** The scanner's beep (res/raw/beep). */
public class SoundPlayer {

	/** Plays the beep once for a scan (kind 0), twice for a photo taken (kind 1). */
	public static void playerScanOkWav(Context context, final int kind) {
		final MediaPlayer player = MediaPlayer.create(context, R.raw.beep);
		// create() gives null when the sound can't be prepared; then no sound plays and nothing is
		// thrown.
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			private int played;

			@Override
			public void onCompletion(MediaPlayer mp) {
				// The beep plays kind + 1 times. With kind 1, the first completion replays it and
				// the second releases the player.
				if (++played > kind) {
					mp.release();
				} else {
					mp.seekTo(0);
					mp.start();
				}
			}
		});
		player.start();
	}
}
