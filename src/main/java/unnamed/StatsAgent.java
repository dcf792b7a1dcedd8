package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own usage counters, kept on the device (preferences "stats"): how often each screen
 * was shown and for how many milliseconds in all.
 */
public class StatsAgent {
	static final String PREFS = "stats";

	public static void onResume(Context context) {
		SharedPreferences prefs = prefs(context);
		String page = context.getClass().getName();
		prefs.edit().putInt(page + ".count", prefs.getInt(page + ".count", 0) + 1)
				.putLong(page + ".start", System.currentTimeMillis()).commit();
	}

	public static void onPause(Context context) {
		SharedPreferences prefs = prefs(context);
		String page = context.getClass().getName();
		long start = prefs.getLong(page + ".start", 0);
		if (start > 0) {
			long time = prefs.getLong(page + ".time", 0) + System.currentTimeMillis() - start;
			prefs.edit().putLong(page + ".time", time).remove(page + ".start").commit();
		}
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
