package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

/**
 * What the login screen hands to its update checks: the screen, its dialogs and the handler that
 * gets the base data progress (1 show, 2 message, 6 percent, 3 done).
 */
public class UpdateContext {
	final Activity activity;
	final ProgressDialog loadingDialog;
	final ProgressDialog messageDialog;
	final Handler handler;

	public UpdateContext(Activity activity, ProgressDialog loadingDialog, ProgressDialog messageDialog, Handler handler) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
		this.messageDialog = messageDialog;
		this.handler = handler;
	}
}
