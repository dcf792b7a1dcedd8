package com.sybero.accept.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sybero.CourierTesting;
import com.sybero.R;
import com.sybero.pulltorefresh.PullToRefreshListView;
import com.sybero.sysfunction.activity.AccpetGridActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import stub.server.AcceptOperations;
import stub.server.SharedOperations;
import unnamed.AppGlobals;
import unnamed.AppHandlers;

/** Pick-up screens' tests: driver D1 logged in, with the base data the login loads. */
abstract class AcceptTesting extends CourierTesting {
	AcceptOperations accept;

	@Before
	public void driverLoggedIn() throws Exception {
		// Static order state is cleared so one test's orders do not leak into the next.
		AppHandlers.orderStatus = AppGlobals.orderPullStatus = null;
		accept = AcceptOperations.of(server);
		server.state.addUser("D1", "pwD1", "司机", "DP1", "接货部");
		server.state.addBaseData("t_base_dept", SharedOperations.row("dept_code", "DP1", "dept_name", "接货部"));
		// Dictionary entries go in threes: type, code, name. Reject reasons keep this order in the
		// return screen's spinner.
		dicts("PICKUPGOODSHIGHWAYS", "SELF_PICKUP", "自提", "PDA_TRANS_TYPE", "FLF", "精准卡航", "PDA_TRANS_TYPE", "PACKAGE", "标准快递",
				"PKP_CUSTOMER_REJECT_REASON", "CONTRABAND", "违禁品", "PKP_CUSTOMER_REJECT_REASON", "PICKUP_NOT_TODAY", "改天接货",
				"PKP_COMPANY_REJECT_REASON", "OTHER", "其他");
		login("D1");
	}

	/** A server order for D1 from and to department DP1, due within two hours. */
	JsonObject order(String code) {
		JsonObject order = accept.addOrder("D1", code);
		order.addProperty("deptCode", "DP1");
		order.addProperty("customerPickupOrgCode", "DP1");
		return order;
	}

	/** The order list opened from its grid cell, after its first pull from the server. */
	static OrderListActivity openList() throws Exception {
		OrderListActivity list = open(AccpetGridActivity.class, 0);
		// Gives the first pull time to start; the hidden header then marks it done.
		idleFor(500);
		// Child 0 of the pull-to-refresh list is its header.
		View header = pull(list).getChildAt(0);
		await(() -> header.getVisibility() == View.GONE);
		return list;
	}

	/** The order's detail, opened by tapping its row in the order list. */
	static OrderDetailActivity detail(String code) throws Exception {
		OrderListActivity list = openList();
		// The code must be listed: indexOf gives -1 otherwise, and getChildAt(-1) gives null.
		rows(list).getChildAt(codes(list).indexOf(code)).performClick();
		return follow(list, OrderDetailActivity.class);
	}

	static PullToRefreshListView pull(Activity list) {
		// The pull-to-refresh list is the first child of the order list layout.
		return (PullToRefreshListView) ((ViewGroup) list.findViewById(R.id.order_list_layout_view)).getChildAt(0);
	}

	static ListView rows(Activity list) {
		return pull(list).getRefreshableView();
	}

	/** The first text of each row shown. */
	static List<String> codes(Activity list) {
		List<String> codes = new ArrayList<String>();
		ListView rows = rows(list);
		// Rows are built from the adapter, so rows off screen are counted too.
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			codes.add(text(rows.getAdapter().getView(i, null, rows), R.id.orderCode));
		return codes;
	}

	/** A finger drawn dy pixels down (up when negative) over the view. */
	static void swipe(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		// Upward swipes start low enough to end at y = 10: dy = -300 runs from 310 to 10.
		int y = dy > 0 ? 10 : 10 - dy;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Ten moves 100 ms apart, then the finger lifts at 1100 ms.
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	/** The dialog shown last once it holds the view. */
	static Dialog dialogWith(int id) throws InterruptedException {
		return await(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
		});
	}

	String status(String order) {
		return accept.order(order).get("orderStatus").getAsString();
	}
}
