package com.sybero.accept.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.sybero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AcctNotorderInputActivityTest extends AcceptTesting {

	private AcctNotorderInputActivity input(String order) throws Exception {
		OrderDetailActivity detail = detail(order);
		click(detail, "无单开单");
		return follow(detail, AcctNotorderInputActivity.class);
	}

	/** Fills the form and submits it: the error shown, null when none. */
	private static CharSequence submit(AcctNotorderInputActivity input, String order, String waybill) {
		// Errors are cleared before each submit so one left from an earlier attempt is not read as
		// this one's.
		int[] checked = { R.id.notorder_input_orderNo, R.id.notorder_input_waybillNo };
		for (int id : checked)
			((EditText) input.findViewById(id)).setError(null);
		type(input, R.id.notorder_input_orderNo, order);
		type(input, R.id.notorder_input_waybillNo, waybill);
		type(input, R.id.notorder_input_number, "2");
		type(input, R.id.notorder_input__money, "35.5");
		click(input, "提交");
		// The order field's error wins over the waybill field's.
		for (int id : checked)
			if (((EditText) input.findViewById(id)).getError() != null)
				return ((EditText) input.findViewById(id)).getError();
		return null;
	}

	@Test
	public void anOrderBilledWithoutItsFormLeavesTheListAndIsListedAsBilled() throws Exception {
		order("O1");
		AcctNotorderInputActivity input = input("O1");
		assertEquals("O1", text(input, R.id.notorder_input_orderNo));
		Spinner trans = input.findViewById(R.id.notorder_input_transport_type);
		assertEquals(1, trans.getCount());
		assertEquals(null, submit(input, "O1", "123456789"));
		assertEquals("未开单录入成功", toast());
		assertEquals(OrderListActivity.class.getName(), nextStarted(input).getComponent().getClassName());
		// A billed order leaves the order list.
		assertTrue(codes(openList()).isEmpty());
		// The billing reaches the server only once the kept requests are sent.
		sendKept();
		assertEquals("O1", accept.waybill("123456789").get("orderCode").getAsString());
		AcctShowOrderAcctActivity billed = start(AcctShowOrderAcctActivity.class, null);
		rows(billed).getChildAt(0).performClick();
		AcctShowOrderAcctDetailActivity shown = follow(billed, AcctShowOrderAcctDetailActivity.class);
		assertEquals(asList("123456789", "O1", "精准卡航", "2"), asList(text(shown, R.id.acctshow_edit_wbl_no),
				text(shown, R.id.acctshow_edit_order_no), text(shown, R.id.acctshow_edit_transtype), text(shown, R.id.acctshow_edit_pieces)));
		click(shown, "修改开单");
		assertEquals("未开单录入的运单不能修改 !", toast());
	}

	@Test
	public void aWrongOrUnknownOrBilledNumberIsRefused() throws Exception {
		order("O1");
		order("O2");
		AcctNotorderInputActivity input = input("O1");
		// An 8-digit waybill is refused; the message ends with a space. The 9-digit one is
		// accepted.
		assertEquals("运单号输入错误！ ", submit(input, "O1", "12345678").toString());
		assertEquals("订单号不存在！", submit(input, "X9", "123456789").toString());
		assertEquals(null, submit(input, "O1", "123456789"));
		AcctNotorderInputActivity again = input("O2");
		// O1 was billed by the third submit above, so it and waybill 123456789 are refused for O2.
		assertEquals("订单号已经被开单！", submit(again, "O1", "223456789").toString());
		assertEquals("运单已经被开单！", submit(again, "O2", "123456789").toString());
	}

	@Test
	public void anAmountThatIsNoNumberIsRefused() throws Exception {
		order("O1");
		AcctNotorderInputActivity input = input("O1");
		type(input, R.id.notorder_input_waybillNo, "123456789");
		type(input, R.id.notorder_input_number, "2");
		// A lone "." is no amount.
		type(input, R.id.notorder_input__money, ".");
		click(input, "提交");
		assertEquals("金额输入错误！", ((EditText) input.findViewById(R.id.notorder_input__money)).getError().toString());
	}
}
