package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short messages for the user, and the progress dialog the screens fill in themselves.
 */
public class ToastUtils {

	/**
	 * Off the main thread the message is handed to the main thread: a worker's looper quits when
	 * its work is done, before the toast it made could be shown.
	 */
	public static void showToast(Context context, String msg) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			showThreadToast(context, msg);
			return;
		}
		// Messages shown here stay up for the long duration.
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * This works like showToast but is short. Off the main thread it posts itself to the main
	 * thread.
	 */
	public static void showShortToast(final Context context, final String msg) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showShortToast(context, msg);
				}
			});
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** Shows the message from any thread: it is handed to the main thread. */
	public static void showThreadToast(final Context context, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// This runs on the main thread, so showToast shows the message at once and does
				// not post again.
				showToast(context, msg);
			}
		});
	}

	/** A new, not yet shown progress dialog. */
	public static DialogUtil getProgressDialog(Context context) {
		return new DialogUtil(context);
	}
}
