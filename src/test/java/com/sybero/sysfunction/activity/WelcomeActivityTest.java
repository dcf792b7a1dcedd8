package com.sybero.sysfunction.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.sybero.CourierTesting;
import com.sybero.MainActivity;
import com.sybero.R;
import com.sybero.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends CourierTesting {

	@Test
	public void welcomePagesListTheConfigOnceThenLogin() throws Exception {
		pointAtServer();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ListView entries = welcome.findViewById(R.id.welcome_page_list);
		// Three entries are listed, and the third is titled "电子面单".
		assertEquals(3, entries.getAdapter().getCount());
		TextView title = entries.getAdapter().getView(2, null, entries).findViewById(R.id.update_title);
		assertEquals("电子面单", title.getText().toString());
		// The button leads to login and closes the welcome screen.
		welcome.findViewById(R.id.experience_btn).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// Once welcome has been seen, a new start goes straight to login.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}
}
