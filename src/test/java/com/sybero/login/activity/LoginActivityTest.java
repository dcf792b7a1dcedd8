package com.sybero.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sybero.CourierTesting;
import com.sybero.R;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.BCHomeMainActivity;
import com.sybero.sysfunction.activity.HomeMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.AcceptOperations;
import unnamed.LoginInfo2;
import unnamed.NetworkService;
import unnamed.OrderService;
import unnamed.PropertiesUtil;

/**
 * Login screen against the stub server: which home screen it opens, what it keeps on the device
 * between logins, and what it refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends CourierTesting {
	private LoginActivity login;

	@Before
	public void openLogin() {
		// Runs before the screen is built, so whatever the screen reads while it is created
		// already points at the stub server.
		pointAtServer();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * The error text set on the given field, or null when the field shows none.
	 */
	private String error(int field) {
		CharSequence error = ((EditText) login.findViewById(field)).getError();
		return error == null ? null : error.toString();
	}

	@Test
	public void userLogsInAndHomeShowsHim() throws Exception {
		server.state.addUser("10001", "pw10001", "张三", "D1", "一部");
		Intent home = login("10001");
		assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
		HomeMainActivity main = Robolectric.buildActivity(HomeMainActivity.class, home).setup().get();
		assertEquals("工号：10001", ((TextView) main.findViewById(R.id.main_top_usercode)).getText().toString());
		assertEquals("车牌：沪A12345", ((TextView) main.findViewById(R.id.main_top_truckcode)).getText().toString());
		main.findViewById(R.id.radio_button2).performClick();
		assertEquals("送货", ((TextView) main.findViewById(R.id.main_top_view)).getText().toString());
		assertEquals(2, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
	}

	@Test
	public void theNextLoginScreenKeepsTheUserButNotThePassword() throws Exception {
		server.state.addUser("10001", "pw10001", "张三", "D1", "一部");
		login("10001");
		// A successful login empties the stored password but keeps the user code, as the next
		// screen shows.
		assertEquals("", PropertiesUtil.getProperties("loginInfo.passWord"));
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("10001", ((EditText) again.findViewById(R.id.userCode)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.passWord)).getText().toString());
	}

	@Test
	public void tpsUserLogsInWithoutPasswordAsItsOperator() throws Exception {
		// This user has an empty password, and its empCode, not its user code, becomes the
		// operator.
		server.state.addUser("000000", "", "自助", "D1", "一部").empCode = "E77";
		((CheckBox) login.findViewById(R.id.login_isTPS)).setChecked(true);
		// Checking the box fills in the user code by itself.
		assertEquals("000000", ((EditText) login.findViewById(R.id.userCode)).getText().toString());
		// Only the truck code is typed; the password field stays empty.
		type(login, R.id.truckCode, "沪A12345");
		login.findViewById(R.id.login).performClick();
		assertEquals(HomeMainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		ExpressApplication app = ExpressApplication.getInstance();
		assertEquals("E77", app.getAttribute(ExpressApplication.AppAttributeKey.operate));
		assertEquals("000000", ((LoginInfo2) app.getAttribute(ExpressApplication.AppAttributeKey.pdaLoginRetInfo)).getUserEntity().getEmpCode());
	}

	@Test
	public void busDriverGoesToTheEwaybillHome() throws Exception {
		server.state.addUser("10002", "pw2", "李四", "D1", "一部");
		type(login, R.id.userCode, "10002");
		type(login, R.id.passWord, "pw2");
		type(login, R.id.truckCode, "沪B1");
		((CheckBox) login.findViewById(R.id.login_isBC)).setChecked(true);
		login.findViewById(R.id.login).performClick();
		assertEquals(BCHomeMainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	/**
	 * The checks run user, then password, then truck code, and each click stops at the first empty
	 * field. Each field is therefore filled before the next one is emptied. A wrong password is
	 * reported only once all three are set, and it leaves the button enabled with no screen
	 * started.
	 */
	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
		server.state.addUser("10001", "pw1", "张三", "D1", "一部");
		type(login, R.id.userCode, "");
		login.findViewById(R.id.login).performClick();
		assertEquals("用户不能为空", error(R.id.userCode));
		type(login, R.id.userCode, "10001");
		type(login, R.id.passWord, "");
		login.findViewById(R.id.login).performClick();
		assertEquals("密码不能为空", error(R.id.passWord));
		type(login, R.id.passWord, "bad");
		type(login, R.id.truckCode, "");
		login.findViewById(R.id.login).performClick();
		assertEquals("车牌不能为空", error(R.id.truckCode));
		type(login, R.id.truckCode, "沪A12345");
		login.findViewById(R.id.login).performClick();
		assertEquals("用户名或密码错误", await(() -> ShadowToast.getTextOfLatestToast()));
		assertTrue(login.findViewById(R.id.login).isEnabled());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginForAnotherDeptClearsTheDataKeptOnTheDevice() throws Exception {
		server.state.addUser("10001", "pw10001", "张三", "D1", "D1");
		login("10001");
		AcceptOperations.of(server).addOrder("10001", "DD1");
		new OrderService().refreshAcctOrder();
		// D1 must come first. Logging in again for the same department keeps the one stored order,
		// while D2 afterwards clears it to 0.
		for (String dept : new String[] { "D1", "D2" }) {
			server.state.addUser("10001", "pw10001", "张三", dept, dept);
			LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// The user code is remembered from the last login, so only the password is typed.
			type(again, R.id.passWord, "pw10001");
			again.findViewById(R.id.login).performClick();
			nextStarted(again);
			assertEquals(dept.equals("D1") ? 1 : 0, new OrderService().refreshAcctOrderFromDB().size());
		}
	}

	@Test
	public void phoneDateOtherThanTheServersAsksToSetTheDate() throws Exception {
		// A stored server date far from the phone's clock makes the screen ask for the date while
		// it is created. Confirming opens the system date settings.
		PropertiesUtil.setProperties(NetworkService.SERVER_DATE_KEY, "2001-02-03 10:00:00");
		LoginActivity late = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AlertDialog alert = await(() -> (AlertDialog) ShadowAlertDialog.getLatestDialog());
		assertEquals("请正确设置手机时间 ,服务器日期为2001-02-03 10:00:00", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("android.settings.DATE_SETTINGS", nextStarted(late).getAction());
	}
}
