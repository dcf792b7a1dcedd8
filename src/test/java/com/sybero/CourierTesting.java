package com.sybero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stub.server.CourierServer;
import unnamed.DeviceUtil;
import unnamed.PropertiesUtil;

/** Base of the courier app's tests: a stand-in server for each test and a wait that runs the main looper. */
public abstract class CourierTesting {
	protected CourierServer server;

	@Before
	public void startServer() throws Exception {
		server = CourierServer.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stores the server settings as SystemActivity does, and makes this device known to the server. */
	protected void pointAtServer() {
		server.appSettings().forEach(PropertiesUtil::setProperties);
		server.state.addDevice(DeviceUtil.getAndroidID(RuntimeEnvironment.getApplication()));
	}

	/** Runs the main looper until value gives something other than null or false. */
	protected static <T> T await(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** The next activity the given one starts, waiting for it. */
	protected static Intent nextStarted(Activity activity) throws InterruptedException {
		return await(() -> shadowOf(activity).getNextStartedActivity());
	}
}
