package com.sybero.accept.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.sybero.R;
import com.sybero.accept.domain.OrderEntity;
import com.sybero.accept.newimgbilling.ImgBillingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.server.SharedOperations;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends AcceptTesting {

	/** Each SMS thread loops on its own looper for ever: ended here so that the JVM can exit. */
	@After
	public void endSmsLoopers() {
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper != Looper.getMainLooper())
				looper.quit();
	}

	@Test
	public void anOrderTappedShowsItsDetailAndGoesOnToBilling() throws Exception {
		order("O1");
		OrderDetailActivity detail = detail("O1");
		assertEquals("O1", text(detail, R.id.edit_order_no));
		assertEquals("接货部", text(detail, R.id.edit_dept));
		assertEquals("自提", text(detail, R.id.edit_take_method));
		assertEquals("13800000000", text(detail, R.id.btn_order_detail_calno));
		// Opening the detail marks the order read on the server in the background.
		await(() -> accept.order("O1").has("isRead"));
		detail.findViewById(R.id.btn_billing).performClick();
		Intent billing = nextStarted(detail);
		assertEquals(ImgBillingActivity.class.getName(), billing.getComponent().getClassName());
		assertEquals("O1", ((OrderEntity) billing.getSerializableExtra("orderDetail")).getOrderCode());
	}

	@Test
	public void aTransferOrderIsAcceptedAndLeavesTheList() throws Exception {
		order("T1").addProperty("orderType", "TRANSFER_ORDER");
		OrderDetailActivity detail = detail("T1");
		// A transfer order's button accepts the order instead of opening billing.
		assertEquals("转货约车", text(detail, R.id.btn_billing));
		detail.findViewById(R.id.btn_billing).performClick();
		assertEquals("约车成功 !", toast());
		assertEquals(OrderListActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
		sendKept();
		// After the kept operations are sent, the order's status is WAYBILL and it is no longer
		// listed.
		assertEquals("WAYBILL", status("T1"));
		assertTrue(codes(openList()).isEmpty());
	}

	@Test
	public void aPartnerOrderNotYetCheckedAsksForItsFourDigitCode() throws Exception {
		order("GG1").addProperty("channelNumber", "CH1");
		OrderDetailActivity detail = detail("GG1");
		detail.findViewById(R.id.btn_billing).performClick();
		Dialog ask = dialogWith(R.id.et_yzm);
		EditText code = ask.findViewById(R.id.et_yzm);
		// A code shorter than 4 characters is refused before anything is sent.
		code.setText("123");
		ask.findViewById(R.id.but_submit).performClick();
		assertEquals("验证码为4位！", toast());
		code.setText("1234");
		ask.findViewById(R.id.but_submit).performClick();
		assertEquals(ImgBillingActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
		// Once a code has been accepted for channel CH1, another order of that channel opens
		// billing with no code asked.
		order("GG2").addProperty("channelNumber", "CH1");
		OrderDetailActivity checked = detail("GG2");
		checked.findViewById(R.id.btn_billing).performClick();
		assertEquals(ImgBillingActivity.class.getName(), nextStarted(checked).getComponent().getClassName());
	}

	@Test
	public void aRefusedPartnerCodeLeavesTheOrderToRetry() throws Exception {
		order("GG1").addProperty("channelNumber", "CH1");
		OrderDetailActivity detail = detail("GG1");
		detail.findViewById(R.id.btn_billing).performClick();
		Dialog ask = dialogWith(R.id.et_yzm);
		((EditText) ask.findViewById(R.id.et_yzm)).setText("12a4");
		ask.findViewById(R.id.but_submit).performClick();
		await(() -> "裹裹验证码回传失败 请重试".equals(toast()));
		assertNull(shadowOf(detail).getNextStartedActivity());
		detail("GG1").findViewById(R.id.btn_billing).performClick();
		// Tapping billing again asks anew with a new dialog.
		assertNotSame(ask, dialogWith(R.id.et_yzm));
	}

	@Test
	public void theSmsNoticeGoesToTheFirstNumberOnceAndARefusalLeavesItToSend() throws Exception {
		// Of two numbers split by "/", only the first gets the SMS.
		order("O1").addProperty("customerPhone", "13800000001/13900000002");
		order("O2").addProperty("customerPhone", "12345");
		OrderDetailActivity detail = detail("O1");
		detail.findViewById(R.id.button_send_message).performClick();
		click(dialogWith(R.id.et_yzm).getWindow().getDecorView(), "确认");
		await(() -> !detail.findViewById(R.id.button_send_message).isEnabled());
		JsonElement sms = SharedOperations.of(server).smsSent.get(0);
		assertEquals("13800000001", sms.getAsJsonObject().get("mobile").getAsString());
		// The button stays disabled on a new detail screen for the same order, so the notice goes
		// out once.
		assertFalse(detail("O1").findViewById(R.id.button_send_message).isEnabled());
		OrderDetailActivity refused = detail("O2");
		refused.findViewById(R.id.button_send_message).performClick();
		click(dialogWith(R.id.et_yzm).getWindow().getDecorView(), "确认");
		// The waiting dialog closes when the refusal comes back. The button is enabled again and
		// no second SMS is recorded.
		Dialog wait = ShadowDialog.getLatestDialog();
		await(() -> !wait.isShowing());
		assertTrue(refused.findViewById(R.id.button_send_message).isEnabled());
		assertEquals(1, SharedOperations.of(server).smsSent.size());
	}
}
