package unnamed;

import android.app.Activity;
import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app's page statistics: logs when a screen is shown and how long it stayed in front. */
public class PageTracker {
	private static final String TAG = "PageTracker";
	private static final Map<String, Long> shownAt = new ConcurrentHashMap<String, Long>();

	public static void onResume(Activity page) {
		shownAt.put(page.getClass().getName(), SystemClock.elapsedRealtime());
		Logger.d(TAG, "show " + page.getClass().getSimpleName());
	}

	public static void onPause(Activity page) {
		Long start = shownAt.remove(page.getClass().getName());
		long shown = start == null ? 0 : SystemClock.elapsedRealtime() - start;
		Logger.d(TAG, "hide " + page.getClass().getSimpleName() + " after " + shown + " ms");
	}
}
