package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's progress dialog. Screens either build one ({@code new DialogUtil(ctx)},
 * {@link ToastUtils#getProgressDialog}) and set it up, or open one at once with the inherited
 * {@code DialogUtil.show(ctx, title, message, indeterminate, cancelable)}.
 */
public class DialogUtil extends ProgressDialog {

	/**
	 * Adds nothing to ProgressDialog; callers set its title, message and style.
	 */
	public DialogUtil(Context context) {
		super(context);
	}
}
