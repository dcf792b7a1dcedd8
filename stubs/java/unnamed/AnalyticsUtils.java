package unnamed;

import android.content.Context;

/** Stand-in for the outside usage-statistics service's settings and exit report (not rebuilt here): it keeps nothing. */
public class AnalyticsUtils {

	public enum ScenarioType {
		E_UM_NORMAL
	}

	public static void setScenarioType(Context context, ScenarioType type) {
	}

	public static void onKillProcess(Context context) {
	}
}
