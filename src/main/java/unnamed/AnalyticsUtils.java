package unnamed;

import android.content.Context;

/**
 * The kind of use the app's counters (StatsAgent) are kept for, and the count of app exits.
 */
public class AnalyticsUtils {

	public enum ScenarioType {
		E_UM_NORMAL
	}

	public static void setScenarioType(Context context, ScenarioType type) {
		StatsAgent.prefs(context).edit().putString("scenario", type.name()).commit();
	}

	/** Counts an exit of the app, just before its process ends. */
	public static void onKillProcess(Context context) {
		int kills = StatsAgent.prefs(context).getInt("kills", 0);
		StatsAgent.prefs(context).edit().putInt("kills", kills + 1).commit();
	}
}
