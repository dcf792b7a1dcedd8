package com.sybero.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.sybero.CourierTesting;
import com.sybero.MainActivity;
import com.sybero.R;
import com.sybero.sysfunction.activity.WelcomeActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.PropertiesUtil;

/**
 * First start on a device the server does not know: registration, then a normal start.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends CourierTesting {

	@Test
	public void deviceUnknownToTheServerIsRegisteredThenStarts() throws Exception {
		// The device ID the register screen must show.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// Copies the server's settings into the properties before the main screen starts, so it
		// reaches the stub server.
		server.appSettings().forEach(PropertiesUtil::setProperties);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The register screen is started only after the main looper runs. Each poll advances it by
		// one second.
		Intent register = await(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return shadowOf(main).getNextStartedActivity();
		});
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		RegisterActivity registration = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
		assertTrue(((TextView) registration.findViewById(R.id.register_device_id)).getText().toString().contains("9774d56d682e549c"));
		registration.findViewById(R.id.register_button).performClick();
		Intent start = nextStarted(registration);
		// After registering, the main screen is started again, and this time it goes on to the
		// welcome screen.
		assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
		MainActivity again = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		assertEquals(WelcomeActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}
}
