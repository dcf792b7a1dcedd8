package com.sybero.accept.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.sybero.R;
import com.sybero.sysfunction.activity.AccpetGridActivity;
import com.sybero.util.ui.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AcctOrderBackActivityTest extends AcceptTesting {

	private AcctOrderBackActivity back(String order) throws Exception {
		OrderDetailActivity detail = detail(order);
		click(detail, "退回");
		return follow(detail, AcctOrderBackActivity.class);
	}

	private static void submit(AcctOrderBackActivity back) {
		click(back, "提交");
	}

	@Test
	public void aReturnedOrderWithItsReasonIsListedAndShown() throws Exception {
		order("O1");
		AcctOrderBackActivity back = back("O1");
		Spinner reasons = back.findViewById(R.id.acct_backCase);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < reasons.getCount(); i++)
			names.add(reasons.getItemAtPosition(i).toString());
		// Customer reasons come before the company one, in dictionary order.
		assertEquals(asList("违禁品", "改天接货", "其他"), names);
		// Position 2 is "其他", which needs a remark.
		select(back, R.id.acct_backCase, 2);
		EditText remark = back.findViewById(R.id.acct_backCaseRemark);
		submit(back);
		assertEquals("请填写备注 !", remark.getError().toString());
		remark.setText("客户不在");
		submit(back);
		assertEquals("订单退回成功", toast());
		assertEquals(OrderListActivity.class.getName(), nextStarted(back).getComponent().getClassName());
		sendKept();
		// A return for "其他" puts the order back for another pick-up.
		assertEquals("AGAIN_PICKUP", status("O1"));
		AcctShowOrderBackActivity returned = open(AccpetGridActivity.class, 2);
		assertEquals(asList("O1"), codes(returned));
		rows(returned).getChildAt(0).performClick();
		AcctBackOrderDeatilActivity shown = follow(returned, AcctBackOrderDeatilActivity.class);
		assertEquals("其他", text(shown, R.id.edit_back_case));
		assertEquals("接货部", text(shown, R.id.edit_back_dept));
	}

	@Test
	public void contrabandFailsThePickUpAndTakesNoRemark() throws Exception {
		order("O1");
		AcctOrderBackActivity back = back("O1");
		select(back, R.id.acct_backCase, 0);
		// Contraband takes no remark, and the order fails outright.
		assertFalse(back.findViewById(R.id.acct_backCaseRemark).isEnabled());
		submit(back);
		sendKept();
		assertEquals("PICKUP_FAILURE", status("O1"));
	}

	@Test
	public void pickUpAnotherDayNeedsTimesWithinTheNextTwoDays() throws Exception {
		order("O1");
		AcctOrderBackActivity back = back("O1");
		View times = back.findViewById(R.id.ll_start_time);
		// The time fields show only for "改天接货".
		assertEquals(View.GONE, times.getVisibility());
		select(back, R.id.acct_backCase, 1);
		assertEquals(View.VISIBLE, times.getVisibility());
		submit(back);
		assertEquals("请选择接货时间！", toast());
		back.findViewById(R.id.et_starttime).performClick();
		// Sets the day wheel to index DAY_OF_MONTH - 1; the start that results is refused below.
		AlertDialog start = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) start.findViewById(R.id.daywheel)).setCurrentItem(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(text(back, R.id.et_starttime).endsWith(" 12:00:00"));
		back.findViewById(R.id.et_endtime).performClick();
		// The end time is confirmed as it comes, 14:30.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(text(back, R.id.et_endtime).endsWith(" 14:30:00"));
		submit(back);
		assertEquals("开始时间只能选择未来两天！", toast());
		// A refused return leaves the order NEW on the server.
		assertEquals("NEW", status("O1"));
	}

	@Test
	public void anOrderNotKeptHereIsNotReturned() throws Exception {
		// X9 is not among the stored orders, so the submit leaves the screen open.
		AcctOrderBackActivity back = start(AcctOrderBackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AcctOrderBackActivity.class).putExtra("orderCode", "X9"));
		select(back, R.id.acct_backCase, 0);
		submit(back);
		assertFalse(back.isFinishing());
	}
}
