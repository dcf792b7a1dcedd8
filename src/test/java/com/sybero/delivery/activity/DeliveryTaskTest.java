package com.sybero.delivery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.sybero.R;
import com.sybero.pulltorefresh.PullToRefreshListView;
import com.sybero.sysfunction.activity.AssistGridActivity;
import com.sybero.sysfunction.activity.DeliveryGridActivity;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.SharedOperations;
import unnamed.DateUtils;
import unnamed.DeliveryTaskService;
import unnamed.SignDetailEntity;
import unnamed.SignRecordEntity;
import unnamed.SignService;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTaskTest extends DeliveryTesting {

	@Test
	public void taskListDownloadsConfirmsAndOpensTheTask() throws Exception {
		// The arrive sheet number is the waybill plus 01: 123456789 gives 12345678901.
		task("123456789", 2);
		DeliveryTaskActivity screen = open(DeliveryGridActivity.class, 3);
		LinearLayout box = screen.findViewById(R.id.delivery_task_list);
		PullToRefreshListView pull = (PullToRefreshListView) box.getChildAt(0);
		ListView list = pull.getRefreshableView();
		// The list loads only when the looper idles; 600 ms lets the first download start.
		idleFor(600);
		await(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("12345678901", text(row, R.id.tv_arrivesheet_no));
		assertEquals("张三", text(row, R.id.tv_name));
		// the dispatch waits for confirmation: the next pull counts the tasks and shows the button, which confirms it
		pull.doPullRefreshing(true, 0);
		idleFor(10);
		// Before confirmation the task counts as 0 of 1 sending and 1 of 1 not sent.
		assertEquals("0/1", text(screen, R.id.driver_billing_sending));
		assertEquals("1/1", text(screen, R.id.driver_billing_non));
		View confirm = screen.findViewById(R.id.btn_taskisfull);
		assertEquals(View.VISIBLE, confirm.getVisibility());
		confirm.performClick();
		assertEquals(View.GONE, confirm.getVisibility());
		// Confirming clears the task code status in the background.
		await(() -> !new DeliveryTaskService().getTaskCodeStatus());
		task("223456789", 1);
		// After confirmation a new download fetches only the new task, so the count is 1.
		assertEquals(1, new DeliveryTaskService().queryDeryTaskListFromNet());
		row.performClick();
		Intent detail = nextStarted(screen);
		assertEquals(UndeliveryDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The row passes its task to the detail under deryEntity.
		assertEquals("123456789", ((SignDetailEntity) detail.getSerializableExtra("deryEntity")).getWblCode());
	}

	@Test
	public void lookTaskListsTheStoredTasksAndOpensOne() throws Exception {
		task("123456789", 1, "customerTelephonePhone", "0755-1234");
		task("223456789", 1);
		assertEquals(2, new DeliveryTaskService().queryDeryTaskListFromNet());
		DeliveryLookTaskActivity look = open(DeliveryGridActivity.class, 4);
		ListView list = look.findViewById(R.id.delivery_look_task_ListView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("0/2", text(look, R.id.deliveryLook_billing_sending));
		assertEquals("2/2", text(look, R.id.deliveryLook_billing_non));
		// Stored tasks come back in no fixed order, so the row of 12345678901 is looked up.
		int first = text(list.getAdapter().getView(0, null, list), R.id.tv_arrivesheet_no).equals("12345678901") ? 0 : 1;
		// Mobile and landline are joined with a slash.
		assertEquals("13800000000/0755-1234", text(list.getAdapter().getView(first, null, list), R.id.tv_phone));
		list.performItemClick(null, first, first);
		Intent detail = nextStarted(look);
		// The detail learns its caller from the class name under code.
		assertEquals("DeliveryLookTaskActivity", detail.getStringExtra("code"));
		assertEquals("12345678901", ((SignDetailEntity) detail.getSerializableExtra("deryEntity")).getArriveSheetNo());
	}

	@Test
	public void undeliveredDetailCallsAndTextsTheCustomerAndOpensTheSign() throws Exception {
		// An amount of 5.0 shows as the total receipt on the sign screen.
		task("123456789", 1, "customerTelephonePhone", "0755-1234", "isVal", "N", "amount", 5.0);
		// A 7-digit mobile number makes the SMS fail: the dialog closes, the button stays enabled
		// and no SMS is sent.
		task("223456789", 1, "customerPhone", "1380000");
		new DeliveryTaskService().queryDeryTaskListFromNet();
		List<SignDetailEntity> tasks = new DeliveryTaskService().queryDeryInfoList();
		UndeliveryDetailActivity good = detail(tasks.get(0).getWblCode().equals("123456789") ? tasks.get(0) : tasks.get(1));
		assertEquals("123456789", text(good, R.id.tv_waybillNo));
		click(good, "13800000000");
		assertEquals("tel:13800000000", nextStarted(good).getDataString());
		click(good, "0755-1234");
		assertEquals("tel:0755-1234", nextStarted(good).getDataString());
		sendSms(good);
		await(() -> !good.findViewById(R.id.button_send_message).isEnabled());
		assertEquals("13800000000", SharedOperations.of(server).smsSent.get(0).getAsJsonObject().get("mobile").getAsString());
		// A sent SMS marks the stored task Y for isNeedMSG.
		assertEquals("Y", new DeliveryTaskService().queryDeryInfoList().stream().filter(t -> t.getWblCode().equals("123456789")).findAny().get().getIsNeedMSG());
		click(good, "正常签收");
		NormalSignDetailActivity sign = follow(good, NormalSignDetailActivity.class);
		assertEquals("5.0", text(sign, R.id.tv_normal_sign_total_receipt));

		UndeliveryDetailActivity bad = detail(tasks.get(0).getWblCode().equals("123456789") ? tasks.get(1) : tasks.get(0));
		sendSms(bad);
		await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(bad.findViewById(R.id.button_send_message).isEnabled());
		assertEquals(1, SharedOperations.of(server).smsSent.size());
	}

	@Test
	public void statisticsOfTodayAndOfTwoDaysBack() throws Exception {
		// Amount 30 and paymentAmt 20 show today as 20 and 30 and their sum, 50.
		task("123456789", 2, "amount", 30.0, "paymentAmt", 20.0);
		String twoDaysBack = DateUtils.convertDateToStringYMD(DateUtils.getDateAfter(new Date(), -2));
		// A delivery date two days back puts this task only into the two-days-back query.
		task("223456789", 1, "deryDate", twoDaysBack + " 09:00:00");
		new DeliveryTaskService().queryDeryTaskListFromNet();
		SignRecordEntity record = new SignRecordEntity();
		record.setArrInfoCode("12345678901");
		record.setWblCode("123456789");
		// Signing the first task with DERY_03 takes it off the undelivered list, leaving one.
		new SignService().sendAndSaveSignDetail(record, "DERY_03", null);
		await(() -> new DeliveryTaskService().queryDeryInfoList().size() == 1);

		DeliveryStatisticsActivity statistics = open(AssistGridActivity.class, 8);
		click(statistics, "查询");
		// Expected figures in FIGURES order.
		String[] today = { "1", "0", "1", "1", "0", "20", "1/2", "0/0", "30", "50" };
		for (int i = 0; i < today.length; i++) {
			assertEquals(today[i], text(statistics, FIGURES[i]));
		}
		((Spinner) statistics.findViewById(R.id.delivery_statistics_spinner)).setSelection(2);
		click(statistics, "查询");
		String[] back = { "1", "0", "0", "0", "0", "0", "1/1", "1/1", "0", "0" };
		for (int i = 0; i < back.length; i++) {
			assertEquals(back[i], text(statistics, FIGURES[i]));
		}
	}

	/**
	 * The ten figure views in screen order, matched by index with the expected arrays.
	 */
	private static final int[] FIGURES = { R.id.delivery_statistics_TextView1, R.id.delivery_statistics_TextView2, R.id.delivery_statistics_TextView3,
			R.id.delivery_statistics_TextView4, R.id.delivery_statistics_TextView5, R.id.delivery_statistics_TextView6, R.id.delivery_statistics_TextView7,
			R.id.delivery_statistics_TextView8, R.id.delivery_statistics_TextView9, R.id.delivery_statistics_TextView10 };

	/** The detail screen of the task, as a task list opens it. */
	private static UndeliveryDetailActivity detail(SignDetailEntity task) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), UndeliveryDetailActivity.class).putExtra("deryEntity", task);
		return Robolectric.buildActivity(UndeliveryDetailActivity.class, open).setup().get();
	}

	/** Opens the SMS notice and confirms it. */
	private static void sendSms(UndeliveryDetailActivity detail) {
		click(detail, "发送短信");
		// Reset so the latest dialog checked afterwards is this SMS's.
		ShadowDialog.reset();
		detail.smsDialog.findViewById(R.id.but_cancel).performClick();
	}
}
