package unnamed;

import android.app.Activity;

/** Stand-in for the outside usage-statistics service's page tracker (not rebuilt here): it keeps nothing. */
public class PageTracker {

	public static void onResume(Activity page) {
	}

	public static void onPause(Activity page) {
	}
}
