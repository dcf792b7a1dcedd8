/*
 * Splash screen: shows the main layout for three seconds, then opens Home and closes itself.
 */
package com.sybero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ExpressTribuneActivity extends Activity {
	/**
	 * Keeps a reference to the activity, because inside LoadingThread this is the thread.
	 */
	Activity current = this;
	boolean onlineCheck = false;
	
	
	/** Called when activity is first created */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		LoadingThread lThread = new LoadingThread();
		lThread.start();
	}

	private class LoadingThread extends Thread {
		@Override
		public void run() {
			try {
				// The wait runs off the UI thread so the layout can draw; an interrupt only ends
				// it early.
				sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent(current, Home.class);
			startActivityForResult(intent, 0);
			// Finishing here keeps Back on Home from returning to the splash.
			current.finish();

		}
	}

}
