package unnamed;

import android.content.Context;

/** Stand-in for the outside usage-statistics service's screen counter (not rebuilt here): it keeps nothing. */
public class StatsAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
