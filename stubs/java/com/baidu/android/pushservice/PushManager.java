package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.Random;
import java.util.UUID;

/**
 * Plain stand-in for the Baidu push SDK's PushManager (the push service is not rebuilt here).
 * startWork binds this install: it answers with an ACTION_BIND broadcast to the app's own
 * receiver (see FrontiaPushMessageReceiver) carrying a channel id and user id that are made once
 * per install and kept. Without an api key the bind fails (errorCode 1, no ids).
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_BIND).setPackage(context.getPackageName());
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
		if (apiKey == null || apiKey.length() == 0) {
			intent.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 1);
		} else {
			SharedPreferences prefs = context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
			if (!prefs.contains("channelId")) {
				Random random = new Random();
				// Ids are made here, kept non-negative by the sign-bit mask, instead of coming
				// from the push server.
				prefs.edit().putString("channelId", String.valueOf(random.nextLong() & Long.MAX_VALUE))
						.putString("userId", String.valueOf(random.nextLong() & Long.MAX_VALUE)).commit();
			}
			intent.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 0)
					.putExtra(FrontiaPushMessageReceiver.EXTRA_APP_ID, apiKey)
					.putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, prefs.getString("channelId", null))
					.putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, prefs.getString("userId", null));
		}
		context.sendBroadcast(intent);
	}
}
