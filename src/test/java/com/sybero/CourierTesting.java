package com.sybero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.sybero.login.activity.LoginActivity;

import java.lang.reflect.Proxy;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.server.CourierServer;
import unnamed.DeviceUtil;
import unnamed.PropertiesUtil;

/** Base of the courier app's tests: a stand-in server for each test and a wait that runs the main looper. */
public abstract class CourierTesting {
	protected CourierServer server;

	@Before
	public void startServer() throws Exception {
		server = CourierServer.start(0);
		// Robolectric's ActivityThread has no system context for the SDK sandbox check that starting a
		// TabActivity's child (LocalActivityManager) makes: turn that check's flag off.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS",
				Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { FeatureFlags.class }, (p, m, a) -> false));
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

	/** Registers the user (dept D1) on the server and logs in on LoginActivity (truck 沪A12345); the home screen's Intent. */
	protected Intent loginAs(String userCode, String password) throws InterruptedException {
		pointAtServer();
		server.state.addUser(userCode, password, "用户" + userCode, "D1", "一部");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userCode)).setText(userCode);
		((EditText) login.findViewById(R.id.passWord)).setText(password);
		((EditText) login.findViewById(R.id.truckCode)).setText("沪A12345");
		login.findViewById(R.id.login).performClick();
		return nextStarted(login);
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
