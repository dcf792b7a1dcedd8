package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Stand-in for the Facebook client (no sign-in service is rebuilt): dialog() shows a plain dialog with
 * the action and its attachment; OK completes it without a post id, Back cancels it.
 */
public class Facebook {
	/** Outcome of a dialog. */
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/**
	 * appId is ignored.
	 */
	public Facebook(String appId) {
	}

	public void dialog(Activity activity, String action, Bundle parameters, final DialogListener listener) {
		new AlertDialog.Builder(activity).setTitle(action).setMessage(parameters.getString("attachment"))
				.setPositiveButton("OK", (d, w) -> listener.onComplete(new Bundle()))
				.setOnCancelListener(d -> listener.onCancel()).show();
	}
}
