package com.sybero.sysfunction.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.sybero.CourierTesting;
import com.sybero.R;
import com.sybero.login.activity.LoginActivity;
import com.sybero.sysfunction.ExpressApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.AcceptOperations;
import stub.server.DeliveryOperations;
import unnamed.DeliveryTaskService;
import unnamed.OrderService;
import unnamed.PropertiesUtil;

/**
 * The home grids, their badges, and logout from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMainActivityTest extends CourierTesting {

	/** Clicks every cell of the screen's grid; the simple names of the screens they start. */
	private static String opened(Class<? extends Activity> screen, int grid) {
		// Builds a fresh screen for each grid, so started activities from other grids can't leak
		// into its queue.
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		GridView cells = activity.findViewById(grid);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < cells.getAdapter().getCount(); i++) {
			// Every cell must start an activity. Otherwise getNextStartedActivity yields null and
			// the next line throws.
			cells.performItemClick(cells.getAdapter().getView(i, null, cells), i, i);
			String started = shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
			// Keeps the simple name, for example "com.sybero.x.OrderListActivity" becomes
			// "OrderListActivity".
			names.add(started.substring(started.lastIndexOf('.') + 1));
		}
		return String.join(",", names);
	}

	@Test
	public void eachCellOpensItsScreen() {
		pointAtServer();
		// Each expected list is in cell order. The indices passed to open in the query tests
		// depend on the assist grid's order.
		assertEquals("OrderListActivity,ReLabelPrintActivity,AcctFinishActivity,DeliveryTaskActivity,NormalSignDetailActivity,"
				+ "UploadFileProListActivity,FlowStatisticsActivity,AddressAcquisitionActivity,EWayBillMainActivity,"
				+ "BigCustomerAcitvity,ProcessUploadActivity", opened(CommonUseGridActivity.class, R.id.GridViewId));
		assertEquals("OrderListActivity,AcctFinishActivity,AcctShowOrderBackActivity,ReLabelPrintActivity,ImgBillingActivity,"
				+ "ImgBackActivity,PrintLabelListActivity,UploadFileProListActivity,EWayBillMainActivity",
				opened(AccpetGridActivity.class, R.id.GridViewId));
		assertEquals("NormalSignDetailActivity,ExceptionSignActivity,ExceptionSignSendBackActivity,DeliveryTaskActivity,"
				+ "DeliveryLookTaskActivity,ProcessUploadActivity", opened(DeliveryGridActivity.class, R.id.GridViewId));
		assertEquals("GoodsTraceActivity,FreightActivity,ProhibitedGoodsActivity,AddServiceActivity,GoodsTypeActivity,"
				+ "ServiceAreaActivity,PackageTypeActivity,AddressAcquisitionActivity,DeliveryStatisticsActivity",
				opened(AssistGridActivity.class, R.id.GridViewId));
		assertEquals("EWayBillScanActivity,AcctListActivity", opened(BCHomeMainActivity.class, R.id.gv_bc_driver));
	}

	@Test
	public void aRecycledCellGivesWayToThePositionsOwnAndADestroyedGridStopsRefreshing() {
		pointAtServer();
		ActivityController<CommonUseGridActivity> controller = Robolectric.buildActivity(CommonUseGridActivity.class).setup();
		GridView cells = controller.get().findViewById(R.id.GridViewId);
		View first = cells.getAdapter().getView(0, null, cells);
		// Views compare by identity here, so handing in position 0's view for position 1 must
		// still return position 1's own view.
		assertEquals(cells.getAdapter().getView(1, null, cells), cells.getAdapter().getView(1, first, cells));
		controller.pause().stop().destroy();
		// Cleared after destroy. A refresh still running would set it again while the clock moves
		// 4 s.
		GridActivity.badgeCounts = null;
		idleFor(4000);
		assertNull(GridActivity.badgeCounts);
	}

	@Test
	public void badgesCountTheOrdersAndTasksKeptForTheUser() {
		pointAtServer();
		// Badges count only what is kept under this user code.
		PropertiesUtil.setProperties("loginInfo.userCode", "D01");
		AcceptOperations.of(server).addOrder("D01", "DD1");
		for (String wbl : new String[] { "123456781", "123456782" }) {
			Map<String, Object> task = new LinkedHashMap<String, Object>();
			task.put("arriveSheetNo", wbl + "01");
			task.put("wblCode", wbl);
			DeliveryOperations.of(server).addTask("D01", task);
		}
		// Fetches one order and two tasks into local storage before the grid opens, so the badges
		// read 1, 2 and 0 uploads.
		new OrderService().refreshAcctOrder();
		new DeliveryTaskService().queryDeryTaskListFromNet();
		ActivityController<CommonUseGridActivity> controller = Robolectric.buildActivity(CommonUseGridActivity.class).setup();
		idleFor(2000);
		// The counts are read again on resume.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		CommonUseGridActivity grid = controller.get();
		assertEquals("1", grid.orderQueryBadge.getText().toString());
		assertEquals("2", grid.deliveryTaskBadge.getText().toString());
		assertEquals("0", grid.fileUploadBadge.getText().toString());
	}

	@Test
	public void logoutSendsTheDayFlowWithTheDriversPhoneAndReturnsToLogin() throws Exception {
		// The user's phone must reach the day's flow record sent on logout.
		server.state.addUser("10001", "pw10001", "张三", "D1", "一部").phone = "13900000001";
		List<JsonObject> logouts = new CopyOnWriteArrayList<JsonObject>();
		// Records the body of each logout request so its scanTime can be checked.
		server.register("SYS_02", request -> {
			logouts.add(request.body.getAsJsonObject());
			return new JsonObject();
		});
		HomeMainActivity main = start(HomeMainActivity.class, login("10001"));
		// Wait until login has stored the driver's phone, or logout could run before it is known.
		await(() -> ExpressApplication.getInstance().getAttribute(ExpressApplication.AppAttributeKey.driverPhone));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		JsonObject flow = server.state.flowCounts.get(0).getAsJsonObject();
		assertEquals("13900000001", flow.get("phoneNum").getAsString());
		assertEquals("10001", flow.get("userCode").getAsString());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// scanTime begins with the date as yyyy-MM-dd, so its first 10 characters must equal
		// today's date.
		assertEquals(today, logouts.get(0).get("scanTime").getAsString().substring(0, 10));
	}
}
