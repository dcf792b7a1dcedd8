package com.sybero.util.push;

import android.content.Context;

/**
 * Whether this device is bound to the push service, kept in the app's preferences.
 */
public class PushBindHelper {
	static final String PREFS = "push";
	static final String KEY_BIND = "bind";

	public static void setBind(Context context, boolean bound) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_BIND, bound).commit();
	}
}
