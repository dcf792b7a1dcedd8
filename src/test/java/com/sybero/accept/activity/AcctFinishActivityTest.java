package com.sybero.accept.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.sybero.R;
import com.sybero.accept.domain.BillingEntity;
import com.sybero.sysfunction.activity.AccpetGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.AcceptOperations;
import unnamed.BillingService;
import unnamed.NetworkService;
import unnamed.OrderService;

@RunWith(RobolectricTestRunner.class)
public class AcctFinishActivityTest extends BillingTesting {

	@Before
	public void login() throws Exception {
		loginDriver();
	}

	@Test
	public void finishingCountsTheDayAndTellsTheServer() throws Exception {
		// Two orders for the driver, read into the local store by the refresh.
		AcceptOperations.of(server).addOrder("D001", "O1");
		AcceptOperations.of(server).addOrder("D001", "O2");
		new OrderService().refreshAcctOrder();
		BillingEntity billing = new BillingEntity();
		billing.setId("B1");
		billing.setWblCode("123456789");
		billing.setOrderCode("O2");
		billing.setPieces(3);
		billing.setPaidFreight("238.0");
		// O2 is billed and its billing queued for upload, while O1 stays unbilled: one of each on
		// the screen.
		NetworkService.postDataByaSync(billing.getId(), "ACCT_06", billing);
		new BillingService().inertBillingSubmit(billing);
		AcctFinishActivity finish = start();
		assertEquals("1", text(finish, R.id.acct_finish_without_billing_id));
		assertEquals("1", text(finish, R.id.acct_finish_already_acct_id));
		assertEquals("238.0", text(finish, R.id.acct_finish_statistics_id));
		// Each listed billing takes two child views.
		assertEquals(1, ((LinearLayout) finish.findViewById(R.id.ll_act_finish_list)).getChildCount() / 2);
		finish.onClickedSubmit(null);
		// One request not uploaded, one label not printed, one order (O1) not billed.
		assertEquals("有1条数据未上传.\n有1票标签未打印.\n有1个订单未开单.\n确定要完成接货吗?", message());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// Waits for the server to record the finish, which is sent in the background.
		JsonObject done = await(() -> AcceptOperations.of(server).finishes().isEmpty() ? null : AcceptOperations.of(server).finishes().get(0));
		assertEquals("沪A12345", done.get("truckCode").getAsString());
		await(() -> finish.isFinishing());
		assertEquals("完成接货成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new unnamed.AcctService().checkFinishFull());
	}

	@Test
	public void withNothingPendingTheFinishIsSentAtOnceAndAFailureShown() throws Exception {
		AcctFinishActivity finish = start();
		// Nothing is pending, so no confirmation is asked and the finish is sent right away.
		assertEquals("0", text(finish, R.id.acct_finish_already_acct_id));
		// With the server down, the finish fails with a toast and the screen stays open.
		server.stop();
		finish.onClickedSubmit(null);
		assertTrue(await(ShadowToast::getTextOfLatestToast).startsWith("服务器请求异常"));
		assertFalse(finish.isFinishing());
	}

	/** The finish screen, from its cell of the pick-up grid. */
	private static AcctFinishActivity start() throws Exception {
		return open(AccpetGridActivity.class, 1);
	}
}
