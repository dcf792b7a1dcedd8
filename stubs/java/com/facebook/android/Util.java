package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;

/** Stand-in for the Facebook client's helpers: showAlert shows a plain alert. */
public final class Util {
	public static void showAlert(Activity activity, String title, String text) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(text).show();
	}
}
