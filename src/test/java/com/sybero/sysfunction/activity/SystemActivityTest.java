package com.sybero.sysfunction.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sybero.CourierTesting;
import com.sybero.MainActivity;
import com.sybero.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.DeviceUtil;
import unnamed.PropertiesUtil;

@RunWith(RobolectricTestRunner.class)
public class SystemActivityTest extends CourierTesting {
	private SystemActivity system;

	@Before
	public void firstStart() throws Exception {
		// The device is registered so the first start is accepted. That start sends MainActivity
		// on to the settings intent used below.
		server.state.addDevice(DeviceUtil.getAndroidID(RuntimeEnvironment.getApplication()));
		Intent settings = nextStarted(Robolectric.buildActivity(MainActivity.class).setup().get());
		system = Robolectric.buildActivity(SystemActivity.class, settings).setup().get();
		// Fills the main set with localhost and the stub server's port, so every test starts from
		// a complete set.
		fill(R.id.system_editText_url1, R.id.system_editText_url2, R.id.system_editText_url3, R.id.system_editText_url4,
				R.id.system_editText_port1, R.id.system_editText_port2, R.id.system_editText_port3, R.id.system_editText_port4);
	}

	/** Types the four addresses, then the four ports given. */
	private void fill(int... fields) {
		// The first four fields get "localhost" and the rest the port, so callers list the four
		// addresses before the ports.
		for (int i = 0; i < fields.length; i++) {
			((EditText) system.findViewById(fields[i])).setText(i < 4 ? "localhost" : String.valueOf(server.port()));
		}
	}

	@Test
	public void savedServerIsTheOneTheStartThenAsks() throws Exception {
		// Saving restarts MainActivity, which now goes on to the welcome screen instead of
		// settings.
		system.findViewById(R.id.system_button1).performClick();
		Intent restart = nextStarted(system);
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		assertEquals(WelcomeActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void blankAddressOfTheChosenSetIsRefused() throws Exception {
		((EditText) system.findViewById(R.id.system_editText_url1)).setText(" ");
		system.findViewById(R.id.system_button1).performClick();
		assertEquals("FOSS服务器地址不能为空!", ShadowToast.getTextOfLatestToast());
		// With the second set chosen, fill skips bak_port3, so saving is refused. Nothing is
		// stored, the screen stays open and nothing is started.
		system.findViewById(R.id.system_radioButton2).performClick();
		fill(R.id.system_editText_bak_url1, R.id.system_editText_bak_url2, R.id.system_editText_bak_url3,
				R.id.system_editText_bak_url4, R.id.system_editText_bak_port1, R.id.system_editText_bak_port2, R.id.system_editText_bak_port4);
		system.findViewById(R.id.system_button1).performClick();
		assertEquals("悟空服务器地址端口号不能为空!", ShadowToast.getTextOfLatestToast());
		assertEquals("", PropertiesUtil.getProperties("BASE_URL"));
		assertFalse(system.isFinishing());
		assertNull(shadowOf(system).getNextStartedActivity());
		// Supplying the missing port lets the save go through.
		type(system, R.id.system_editText_bak_port3, String.valueOf(server.port()));
		system.findViewById(R.id.system_button1).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(system).getComponent().getClassName());
	}
}
