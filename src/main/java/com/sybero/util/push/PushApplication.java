package com.sybero.util.push;

import com.baidu.frontia.FrontiaApplication;

/**
 * Baidu Push Application. The Application will start Push Service you submitted when it was created.
 * 
 */
public class PushApplication extends FrontiaApplication {

	@Override
	public void onCreate() {
		// Push registration starts from the application context before the base class's onCreate
		// runs.
		PushMessageReceiver baiduMessageReceiver = new PushMessageReceiver();
		baiduMessageReceiver.startWork(getApplicationContext());

		super.onCreate();
	}
}
