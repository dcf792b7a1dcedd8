package com.sybero.query;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.CourierTesting;
import com.sybero.R;
import com.sybero.accept.domain.OrderEntity;
import com.sybero.query.activity.AddressAcquisitionActivity;
import com.sybero.sysfunction.activity.AssistGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.AcceptOperations;
import stub.server.DeviceOperations;
import unnamed.OrderService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Address collection (GPS_01) of the orders whose address the server lacks, from the location service. */
@RunWith(RobolectricTestRunner.class)
public class AddressAcquisitionTest extends CourierTesting {

	/**
	 * Only ORD1 (flag N) is still to collect, so the total is 1.
	 */
	@Test
	public void selectedOrderAddressIsCollectedAtTheCurrentPosition() throws Exception {
		server.state.addUser("1001", "pw1001", "司机", "D1", "黄浦营业部");
		login("1001");
		AcceptOperations.of(server).addOrder("1001", "ORD1").addProperty("isCollectGps", "N");
		AcceptOperations.of(server).addOrder("1001", "ORD2").addProperty("isCollectGps", "Y");
		new OrderService().refreshAcctOrder();
		AddressAcquisitionActivity screen = open(AssistGridActivity.class, 7);
		shadowOf(Looper.getMainLooper()).idle();
		TextView total = screen.findViewById(R.id.tv_normal_sign_total_receipt);
		assertEquals("1", total.getText().toString());
		// With no row selected, the screen only asks for one.
		screen.onClickonorderacquisition(null);
		assertEquals("请选择一条地址信息!", ShadowToast.getTextOfLatestToast());
		((LinearLayout) screen.findViewById(R.id.ll_table_body__address_acquisition)).getChildAt(0).performClick();
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled before asking, so the confirm dialog appears.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		screen.onClickonorderacquisition(null);
		assertEquals("您要采集的地址为:接货地址ORD1是否采集?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the screen register for updates before the fix is delivered.
		shadowOf(Looper.getMainLooper()).idle();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		shadowOf(locations).simulateLocation(fix);
		JsonObject sent = await(() -> DeviceOperations.of(server).addresses.get("ORD1"));
		// The coordinates reach the server with more digits than typed: 31.2304 is sent as
		// 31.2303999999999994.
		assertEquals("LD_PK 31.2303999999999994 121.473699999999993", sent.get("addressType").getAsString() + " "
				+ sent.get("gpsLatitude").getAsString() + " " + sent.get("gpsLongitude").getAsString());
		await(() -> "0".equals(total.getText().toString()));
		assertEquals("采集成功!", ShadowToast.getTextOfLatestToast());
		// After a success, ORD1's stored flag turns to Y as well.
		assertEquals("[Y, Y]", collectFlags());
	}

	@Test
	public void anAddressTheServerDidNotTakeStaysToCollect() throws Exception {
		server.state.addUser("1001", "pw1001", "司机", "D1", "黄浦营业部");
		login("1001");
		AcceptOperations.of(server).addOrder("1001", "ORD1").addProperty("isCollectGps", "N");
		new OrderService().refreshAcctOrder();
		AddressAcquisitionActivity screen = open(AssistGridActivity.class, 7);
		shadowOf(Looper.getMainLooper()).idle();
		((LinearLayout) screen.findViewById(R.id.ll_table_body__address_acquisition)).getChildAt(0).performClick();
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		// With the server down, every upload fails. Two rounds show that a failure leaves the
		// order ready for another attempt.
		server.stop();
		for (int attempt = 0; attempt < 2; attempt++) {
			// Clears the last toast, so each round waits for its own failure message.
			ShadowToast.reset();
			screen.onClickonorderacquisition(null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(locations).simulateLocation(fix);
			await(() -> "采集失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals("1", text(screen, R.id.tv_normal_sign_total_receipt));
		// The order stays counted and keeps its N flag.
		assertEquals("[N]", collectFlags());
	}

	/** The collect flags of the orders kept on the device, sorted. */
	private static String collectFlags() {
		// Sorted, so the result does not depend on the order in which the device returns its
		// orders.
		List<String> flags = new ArrayList<String>();
		for (OrderEntity order : new OrderService().refreshAcctOrderFromDB()) {
			flags.add(order.getIsCollectGps());
		}
		Collections.sort(flags);
		return flags.toString();
	}
}
