package com.sybero.delivery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sybero.R;
import com.sybero.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DeliveryTaskService;
import unnamed.SignDetailEntity;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTaskTest extends DeliveryTesting {

	@Test
	public void taskListDownloadsConfirmsAndOpensTheTask() throws Exception {
		task("123456789", 2);
		DeliveryTaskActivity screen = Robolectric.buildActivity(DeliveryTaskActivity.class, openFromGrid(R.string.menu_delivery_task)).setup().get();
		LinearLayout box = screen.findViewById(R.id.delivery_task_list);
		PullToRefreshListView pull = (PullToRefreshListView) box.getChildAt(0);
		ListView list = pull.getRefreshableView();
		idleFor(600);
		await(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("12345678901", text(row, R.id.tv_arrivesheet_no));
		assertEquals("张三", text(row, R.id.tv_name));
		// the dispatch waits for confirmation: the next pull counts the tasks and shows the button, which confirms it
		pull.doPullRefreshing(true, 0);
		idleFor(10);
		assertEquals("0/1", text(screen, R.id.driver_billing_sending));
		assertEquals("1/1", text(screen, R.id.driver_billing_non));
		View confirm = screen.findViewById(R.id.btn_taskisfull);
		assertEquals(View.VISIBLE, confirm.getVisibility());
		confirm.performClick();
		assertEquals(View.GONE, confirm.getVisibility());
		await(() -> !new DeliveryTaskService().getTaskCodeStatus());
		task("223456789", 1);
		assertEquals(1, new DeliveryTaskService().queryDeryTaskListFromNet());
		row.performClick();
		Intent detail = nextStarted(screen);
		assertEquals(UndeliveryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("123456789", ((SignDetailEntity) detail.getSerializableExtra("deryEntity")).getWblCode());
	}

	@Test
	public void lookTaskListsTheStoredTasksAndOpensOne() throws Exception {
		task("123456789", 1, "customerTelephonePhone", "0755-1234");
		task("223456789", 1);
		assertEquals(2, new DeliveryTaskService().queryDeryTaskListFromNet());
		DeliveryLookTaskActivity look = Robolectric.buildActivity(DeliveryLookTaskActivity.class, openFromGrid(R.string.menu_delivery_look_task)).setup().get();
		ListView list = look.findViewById(R.id.delivery_look_task_ListView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("0/2", text(look, R.id.deliveryLook_billing_sending));
		assertEquals("2/2", text(look, R.id.deliveryLook_billing_non));
		int first = text(list.getAdapter().getView(0, null, list), R.id.tv_arrivesheet_no).equals("12345678901") ? 0 : 1;
		assertEquals("13800000000/0755-1234", text(list.getAdapter().getView(first, null, list), R.id.tv_phone));
		list.performItemClick(null, first, first);
		Intent detail = nextStarted(look);
		assertEquals("DeliveryLookTaskActivity", detail.getStringExtra("code"));
		assertEquals("12345678901", ((SignDetailEntity) detail.getSerializableExtra("deryEntity")).getArriveSheetNo());
	}
}
