package com.sybero.accept.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.async.service.AsyncInitService;
import com.sybero.sysfunction.activity.AccpetGridActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.SharedOperations;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest extends AcceptTesting {

	/**
	 * Kept orders show at once. Each swipe fetches the server's new orders: a positive distance
	 * pulls the list down, a negative one scrolls it to the end.
	 */
	@Test
	public void keptOrdersShowFirstThenTheServersOnPullAndOnScrollingToTheEnd() throws Exception {
		order("O1");
		OrderListActivity list = openList();
		assertEquals(asList("O1"), codes(list));
		order("GG2");
		// The fetched GG2 goes above the kept O1, so server order wins over kept order here.
		swipe(pull(list), 400);
		await(() -> codes(list).size() == 2);
		assertEquals(asList("GG2", "O1"), codes(list));
		order("O3");
		// The negative distance scrolls to the end of the list, and that also fetches new orders.
		swipe(pull(list), -200);
		await(() -> codes(list).size() == 3);
		// The bill count covers every listed order, three after this fetch.
		assertEquals("3", text(list, R.id.order_list_nuBillOrder));
		order("O4");
		swipe(pull(list), 400);
		await(() -> codes(list).size() == 4);
		order("O5");
		// O5 exists only on the server, so the reopened list first shows just the four kept
		// orders.
		OrderListActivity again = open(AccpetGridActivity.class, 0);
		assertEquals(asList("GG2", "O1", "O3", "O4"), codes(again));
		// The opening fetch runs only while the looper idles; 500 ms lets it start before waiting
		// for O5.
		idleFor(500);
		await(() -> codes(again).size() == 5);
	}

	@Test
	public void ordersDueWithinHalfAnHourAreHighlightedExceptPartnerOrders() throws Exception {
		// Ten minutes ahead (10 × 60000 ms) puts the due time inside the half-hour window.
		String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 10 * 60000));
		order("O1").addProperty("lastAcctTime", soon);
		order("O2");
		order("GG3").addProperty("lastAcctTime", soon);
		OrderListActivity list = openList();
		ListView rows = rows(list);
		int green = list.getResources().getColor(R.color.depponGreenExpress);
		// Due orders sort first, the GG one ahead of O1; O2 has no due time and comes last.
		assertEquals(asList("GG3", "O1", "O2"), codes(list));
		// The GG order is due soon but keeps the ordinary text colour and gets its own background
		// instead.
		assertNotEquals(green, ((TextView) rows.getChildAt(0).findViewById(R.id.orderCode)).getCurrentTextColor());
		assertEquals(list.getResources().getColor(R.color.guoguo), ((ColorDrawable) rows.getChildAt(0).findViewById(R.id.item_rl).getBackground()).getColor());
		assertEquals(green, ((TextView) rows.getChildAt(1).findViewById(R.id.orderCode)).getCurrentTextColor());
		assertNotEquals(green, ((TextView) rows.getChildAt(2).findViewById(R.id.orderCode)).getCurrentTextColor());
	}

	@Test
	public void takingOrdersIsStoppedAndOpenedOnTheServer() throws Exception {
		// The service's order download runs before the list opens.
		Robolectric.buildService(AsyncInitService.class).create().get().dataDownOrder();
		order("O1");
		OrderListActivity list = openList();
		Button taking = list.findViewById(R.id.driver_img_billing_submit);
		assertEquals("停止接单", taking.getText().toString());
		taking.performClick();
		await(() -> "开启接单".equals(taking.getText().toString()));
		// The server keeps the pull status per department, keyed D1 here.
		assertEquals("STOP", SharedOperations.of(server).orderPullStatus.get("D1"));
		order("O2");
		swipe(pull(list), 400);
		// While taking is stopped, a pull only hides its header again and O2 stays off the list.
		await(() -> pull(list).getChildAt(0).getVisibility() == android.view.View.GONE);
		assertEquals(asList("O1"), codes(list));
		taking.performClick();
		await(() -> "停止接单".equals(taking.getText().toString()));
		assertEquals("OPEN", SharedOperations.of(server).orderPullStatus.get("D1"));
	}
}
