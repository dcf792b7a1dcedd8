package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

/**
 * What the login screen hands to its update checks: the screen and the handler that gets the base
 * data progress (1 show, 2 message, 6 percent, 3 done). The screen's dialogs it also hands are not kept.
 */
public class UpdateContext {
	final Activity activity;
	/**
	 * Messages are sent to it from the checking thread, so it must not be null.
	 */
	final Handler handler;

	/**
	 * The two dialogs are accepted but not kept; progress reaches the screen through the handler.
	 */
	public UpdateContext(Activity activity, ProgressDialog loadingDialog, ProgressDialog messageDialog, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
}
