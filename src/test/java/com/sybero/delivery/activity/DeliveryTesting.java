package com.sybero.delivery.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sybero.CourierTesting;
import com.sybero.R;
import com.sybero.sysfunction.activity.DeliveryGridActivity;
import com.sybero.sysfunction.activity.GridActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.DeliveryOperations;
import unnamed.PropertiesUtil;

/** Delivery tests: driver D01 logged in against the stand-in server, tasks given through it. */
public abstract class DeliveryTesting extends CourierTesting {
	protected DeliveryOperations delivery;

	@Before
	public void logIn() {
		pointAtServer();
		server.state.addUser("D01", "pw", "司机一", "D100", "派送部");
		PropertiesUtil.setProperties("loginInfo.userCode", "D01");
		delivery = DeliveryOperations.of(server);
	}

	/** A task of waybill wbl (arrive sheet wbl + "01") with one label serial per piece, given to D01. */
	protected Map<String, Object> task(String wbl, int pieces, Object... fields) {
		Map<String, Object> detail = new LinkedHashMap<String, Object>();
		detail.put("arriveSheetNo", wbl + "01");
		detail.put("wblCode", wbl);
		detail.put("pieces", pieces);
		String[] labels = new String[pieces];
		for (int i = 0; i < pieces; i++) {
			labels[i] = String.format("%04d", i + 1);
		}
		detail.put("labelCodes", Arrays.asList(labels));
		detail.put("customerName", "张三");
		detail.put("customerPhone", "13800000000");
		for (int i = 0; i < fields.length; i += 2) {
			detail.put((String) fields[i], fields[i + 1]);
		}
		delivery.addTask("D01", detail);
		return detail;
	}

	/** Clicks the grid's cell of the title and gives the Intent it starts. */
	protected static Intent openFromGrid(Class<? extends GridActivity> grid, int title) throws InterruptedException {
		GridActivity activity = Robolectric.buildActivity(grid).setup().get();
		GridView cells = activity.findViewById(R.id.GridViewId);
		for (int i = 0; i < cells.getAdapter().getCount(); i++) {
			View cell = (View) cells.getAdapter().getItem(i);
			if (cell.getId() == title) {
				cells.performItemClick(cell, i, i);
			}
		}
		return nextStarted(activity);
	}

	protected static Intent openFromGrid(int title) throws InterruptedException {
		return openFromGrid(DeliveryGridActivity.class, title);
	}

	/** Runs the main looper's tasks of the next given milliseconds. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the shown view with the text. */
	protected static void click(Activity activity, String label) {
		View view = find(activity.getWindow().getDecorView(), label);
		if (view == null) {
			throw new AssertionError("no view shows " + label);
		}
		view.performClick();
	}

	private static View find(View view, String label) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the button of the dialog shown last. */
	protected static void clickDialog(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idleFor(0);
	}

	protected static String message() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
