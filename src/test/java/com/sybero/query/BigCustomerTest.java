package com.sybero.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.CourierTesting;
import com.sybero.R;
import com.sybero.pulltorefresh.PullToRefreshListView;
import com.sybero.query.activity.BigCustomerAcitvity;
import com.sybero.sysfunction.activity.HomeMainActivity;
import com.sybero.sysfunction.activity.SettingActityty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.QueryOperations;

/** Big customers' labels (the cell turned on in the settings): fetched (QRY_02) by a pull on the list and printed on the paired printer. */
@RunWith(RobolectricTestRunner.class)
public class BigCustomerTest extends CourierTesting {
	private BigCustomerAcitvity labels;
	private TextView toPrint;

	/**
	 * Turns the big-customer cell on through the settings dialog, opens it, and fetches one label.
	 * Its count to print goes from 0 to 1.
	 */
	@Before
	public void fetchLabels() throws Exception {
		server.state.addUser("1001", "pw1001", "司机", "D1", "黄浦营业部");
		HomeMainActivity home = start(HomeMainActivity.class, login("1001"));
		QueryOperations.of(server).addBigCustomerLabel("1001", "C0001", "123456789", "K12", "3");
		home.findViewById(R.id.radio_button4).performClick();
		follow(home, SettingActityty.class).findViewById(R.id.about_bigcustomer).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		ViewPager pages = home.findViewById(R.id.vPager);
		GridView cells = ((HomeMainActivity.PageListAdapter) pages.getAdapter()).pageViews.get(pages.getCurrentItem()).findViewById(R.id.GridViewId);
		// The big-customer cell sits at position 9 and must be visible once the setting is on.
		View bigCustomer = cells.getAdapter().getView(9, null, cells);
		assertEquals(View.VISIBLE, bigCustomer.getVisibility());
		cells.performItemClick(bigCustomer, 9, 9);
		labels = follow(home, BigCustomerAcitvity.class);
		toPrint = labels.findViewById(R.id.printing_sum);
		await(() -> "0".equals(toPrint.getText().toString()));
		((PullToRefreshListView) ((LinearLayout) labels.findViewById(R.id.bigcustomer)).getChildAt(0)).doPullRefreshing(false, 0);
		await(() -> "1".equals(toPrint.getText().toString()));
	}

	private void print(String label) {
		((EditText) labels.findViewById(R.id.print_total_waybillNo)).setText(label);
		labels.findViewById(R.id.print_button).performClick();
	}

	@Test
	public void fetchedLabelIsPrinted() throws Exception {
		Printed printer = pairPrinter();
		print("C0001");
		// Waits until the job ends with its PRINT line, so the whole label is in the text.
		String text = await(() -> printer.text().endsWith("PRINT\r\n") ? printer.text() : null);
		assertTrue(text, text.contains("BARCODE 128 1 1 70 20 10 C0001\r\n"));
		assertTrue(text, text.contains("运单号: 123456789 件数: 3\r\n"));
		// A printed label moves from the to-print count to the printed count.
		await(() -> "0".equals(toPrint.getText().toString()));
		assertEquals("1", ((TextView) labels.findViewById(R.id.printed_sum)).getText().toString());
	}

	@Test
	public void unknownLabelAndMissingPrinterAreShown() throws Exception {
		// An unknown label is refused at once with a toast.
		print("C0002");
		assertEquals("列表中没有对应的标签,请刷新重试.", ShadowToast.getTextOfLatestToast());
		print("C0001");
		// A known label with no paired printer stays in the to-print count.
		await(() -> "没有连接打印机.....".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", toPrint.getText().toString());
	}
}
