package com.sybero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sybero.sysfunction.activity.SystemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends CourierTesting {

	@Test
	public void withoutServerTheStartOpensTheServerSettings() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no server stored, the start opens the server settings and closes itself.
		Intent next = nextStarted(main);
		assertEquals(SystemActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
