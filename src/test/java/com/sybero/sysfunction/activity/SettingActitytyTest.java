package com.sybero.sysfunction.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;

import com.sybero.CourierTesting;
import com.sybero.R;
import com.sybero.login.activity.LoginActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.FileUtil;
import unnamed.PropertiesUtil;

/**
 * The settings screen: how it is reached, the choices it keeps, and clearing.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActitytyTest extends CourierTesting {
	private SettingActityty settings;

	@Before
	public void openSettings() {
		pointAtServer();
		settings = Robolectric.buildActivity(SettingActityty.class).setup().get();
	}

	/**
	 * Clicks the button and returns the simple class name of the screen it starts. It throws if
	 * nothing was started.
	 */
	private String opened(Activity from, int button) {
		from.findViewById(button).performClick();
		String started = shadowOf(from).getNextStartedActivity().getComponent().getClassName();
		return started.substring(started.lastIndexOf('.') + 1);
	}

	/**
	 * Each of these buttons asks first, and only the positive button acts.
	 */
	private void confirm(int button) {
		settings.findViewById(button).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void menuKeyAndHomeTabOpenSettingsWhoseButtonsOpenTheirScreens() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The version label on the login screen and the fourth home tab both lead to settings.
		assertEquals("SettingActityty", opened(login, R.id.tv_login_version));
		HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
		assertEquals("SettingActityty", opened(home, R.id.radio_button4));
		assertEquals("SystemActivity", opened(settings, R.id.action_setting_server));
		assertEquals("NewBluetoothActivity", opened(settings, R.id.action_setting_bluetooth));
		assertEquals("OnlineLearningActivity", opened(settings, R.id.setting_online_study));
		assertEquals("CreateQRcodeActivity", opened(settings, R.id.two_dimension_code));
		assertEquals("PushNoticeListActivity", opened(settings, R.id.about_ournotice));
	}

	@Test
	public void collectTypeIsKept() {
		// bd is the default. The choice of gd must survive a new instance, so it can't live in the
		// activity alone.
		assertTrue(((RadioButton) settings.findViewById(R.id.radio_button_bd)).isChecked());
		settings.findViewById(R.id.radio_button_gd).performClick();
		SettingActityty again = Robolectric.buildActivity(SettingActityty.class).setup().get();
		assertTrue(((RadioButton) again.findViewById(R.id.radio_button_gd)).isChecked());
		assertFalse(((RadioButton) again.findViewById(R.id.radio_button_bd)).isChecked());
	}

	@Test
	public void bigCustomerCellIsSwitched() {
		// Building the grid sets bigCustomerView. Each confirmed switch flips it: first visible,
		// then gone.
		Robolectric.buildActivity(CommonUseGridActivity.class).setup();
		confirm(R.id.about_bigcustomer);
		assertEquals(View.VISIBLE, GridActivity.bigCustomerView.getVisibility());
		confirm(R.id.about_bigcustomer);
		assertEquals(View.GONE, GridActivity.bigCustomerView.getVisibility());
	}

	@Test
	public void fromTheLoginScreenBeforeAnyGridOrPhotoNothingFails() throws Exception {
		GridActivity.bigCustomerView = null; // a new start: no home grid built yet
		server.state.addUser("1001", "pw1001", "司机", "D1", "黄浦营业部");
		login("1001");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_version).performClick();
		settings = follow(login, SettingActityty.class);
		confirm(R.id.about_bigcustomer);
		// With no grid built, switching leaves the view null instead of failing.
		assertNull(GridActivity.bigCustomerView);
		confirm(R.id.action_clear_cache);
		// Earlier toasts may be showing, so wait for one that begins with "清理". String.valueOf
		// turns a missing toast into "null".
		assertEquals("清理成功", await(() -> String.valueOf(toast()).startsWith("清理") ? toast() : null));
	}

	@Test
	public void clearingForgetsTheBaseDataVersionAndOldFiles() throws Exception {
		PropertiesUtil.setProperties(PropertiesUtil.Key.BASE_DATA_VERSION, "7");
		confirm(R.id.action_clear_data_version);
		// Clearing leaves an empty string, not the old "7".
		assertEquals("", PropertiesUtil.getProperties(PropertiesUtil.Key.BASE_DATA_VERSION));
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Kept: files under base/text and today's picture folder. Old: base/app.apk and a picture
		// folder of another day.
		File[] kept = { new File(FileUtil.baseFile() + "base/text/LoginActivity.obj"), new File(FileUtil.baseFile() + "waybill_pic/" + today + "/1.jpg") };
		File[] old = { new File(FileUtil.baseFile() + "base/app.apk"), new File(FileUtil.baseFile() + "waybill_pic/20000101/2.jpg") };
		for (File file : new File[] { kept[0], kept[1], old[0], old[1] }) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		confirm(R.id.action_clear_cache);
		assertEquals("清理成功", await(() -> "清理成功".equals(ShadowToast.getTextOfLatestToast()) ? "清理成功" : null));
		assertTrue(kept[0].exists() && kept[1].exists());
		// The old day's folder is removed as a whole, not just its file.
		assertFalse(old[0].exists() || old[1].getParentFile().exists());
	}
}
