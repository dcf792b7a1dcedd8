package unnamed;

import android.os.Handler;

/**
 * Values the background service shares with the screens.
 */
public class AppGlobals {

	/** The order pull status the server last answered to ACCT_28 ("OPEN" while orders are pulled). */
	public static String orderPullStatus;

	/** Where the background reprint query reports its results; null when no screen listens. */
	public static Handler autoObtainType;
}
