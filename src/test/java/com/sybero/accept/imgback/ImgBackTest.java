package com.sybero.accept.imgback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.sybero.R;
import com.sybero.accept.PickupTesting;
import com.sybero.accept.newimgbilling.ImgBillingActivity;
import com.sybero.pulltorefresh.PullToRefreshListView;
import com.sybero.sysfunction.activity.AccpetGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.ImageOperations;
import unnamed.AcctService;

/** Return-slip records: an image billing the back office returned, its detail, and its billing again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickupTesting.FilmCamera.class)
public class ImgBackTest extends PickupTesting {
	private static final String WAYBILL = "323456789";

	@Test
	public void aReturnedBillingIsListedShownAndBilledAgain() throws Exception {
		base("t_base_dept", "dept_code", "D1", "dept_name", "广州一部", "is_departure", "Y");
		loginCourier();
		imageBill(billingScreen(new Intent()), WAYBILL);
		upload();
		// Marks the billing as returned on the server and gives back the push message body for the
		// app.
		String push = ImageOperations.of(server).returnBilling(WAYBILL, "运单号不清晰", "李四", "13900139000", "2024-05-01 10:00:00");
		// Sent as the push receiver's message broadcast and limited to this package, so the app's
		// own receiver takes it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, push));
		// The condition holds at once; the call only lets the queued broadcast handling run.
		await(() -> true);
		// After the return, the waybill no longer counts for checkImgUnImgBilling.
		assertEquals(0, new AcctService().checkImgUnImgBilling());
		ImgBackActivity records = open(AccpetGridActivity.class, 5);
		LinearLayout container = records.findViewById(R.id.img_back_layout_view);
		// The refreshable list is the last child in the container.
		ListView list = ((PullToRefreshListView) container.getChildAt(container.getChildCount() - 1)).getRefreshableView();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(WAYBILL, text(row, R.id.wblCode));
		assertEquals("运单号不清晰", text(row, R.id.breasion));
		row.performClick();
		ImgBackDetailActivity detail = follow(records, ImgBackDetailActivity.class);
		assertEquals("运单号不清晰", text(detail, R.id.e_breasion));
		assertEquals("李四", text(detail, R.id.tv_backer));
		assertEquals("13900139000", text(detail, R.id.tv_backer_phone));
		// The row's button, not the row, opens billing again, and it starts a new image billing
		// screen.
		row.findViewById(R.id.img_btn).performClick();
		Intent again = nextStarted(records);
		assertEquals(ImgBillingActivity.class.getName(), again.getComponent().getClassName());
		imageBill(billingScreen(again), WAYBILL);
		upload();
		ImageOperations.Billing billed = ImageOperations.of(server).billing(WAYBILL);
		assertTrue(billed.complete());
		// The second billing carries the return reason in excpCase.
		assertTrue(billed.info.get("excpCase").getAsString().contains("运单号不清晰"));
	}
}
