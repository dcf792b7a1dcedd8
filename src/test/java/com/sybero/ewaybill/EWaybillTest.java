package com.sybero.ewaybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.CourierTesting;
import com.sybero.R;
import com.sybero.ewaybill.activity.AcctListActivity;
import com.sybero.ewaybill.activity.AddWeghitSizeActivity;
import com.sybero.ewaybill.activity.CreatScanJobActivity;
import com.sybero.ewaybill.activity.EWayBillScanActivity;
import com.sybero.ewaybill.activity.EwayListDetailActivity;
import com.sybero.ewaybill.activity.RePrintEwayActivity;
import com.sybero.sysfunction.activity.CommonUseGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.QueryOperations;
import stub.server.SharedOperations;
import unnamed.AppHandlers;

/** E-waybill scan tasks (EWAY_01, EWAY_02): department, labels, weight and size, task list, label printing. */
@RunWith(RobolectricTestRunner.class)
public class EWaybillTest extends CourierTesting {
	private CreatScanJobActivity job;

	@Before
	public void loginWithAnEwaybill() throws Exception {
		// Static, so it is reset here; a value left by an earlier test would otherwise read as a
		// print in progress.
		AppHandlers.isPrinting = false;
		// D9 is the only department in base data, so an empty search lists just D9 and the task
		// goes out with deptCode D9.
		server.state.addBaseData("t_base_dept", SharedOperations.row("dept_code", "D9", "dept_name", "南山营业部", "is_departure", "Y"));
		server.state.addUser("1001", "pw1001", "司机", "D1", "黄浦营业部");
		login("1001");
		// Two pieces, labels 0001 and 0002. The pick-up org NS01 and the route below show up on
		// the printed labels.
		QueryOperations.EWaybill eway = QueryOperations.of(server).addEwaybill("123456789", 2);
		eway.takeType = "DELIVER_UP";
		eway.transType = "精准卡航";
		eway.customerPickupOrgCode = "NS01";
		// Printed as F1:A1>F2:B2: each bar becomes an arrow and the trailing one is dropped.
		eway.routeLocationMsg = "F1:A1|F2:B2|";
	}

	/** Scans the label into the open task and waits until the task shows the count. */
	private void scan(String label, String count) throws InterruptedException {
		((EditText) job.findViewById(R.id.et_scan_job_label)).setText(label);
		// The handler is called with no view.
		job.onClickAdd(null);
		TextView shown = job.findViewById(R.id.tv_scan_job_count);
		// The count reads tickets then pieces, e.g. 共 1 票 2 件 once both labels of one waybill are
		// in.
		await(() -> shown.getText().toString().equals(count));
	}

	private String row(int position) {
		// A row reads the waybill, then scanned/total pieces, e.g. 123456789    2/2.
		return String.valueOf(((ListView) job.findViewById(R.id.lv_scan_job_waybill)).getAdapter().getItem(position));
	}

	/** Submits the open task and waits for the task list it opens. */
	private AcctListActivity submit() throws InterruptedException {
		job.onClickSubmit(null);
		return follow(job, AcctListActivity.class);
	}

	@Test
	public void scanTaskIsWeighedSubmittedListedAndPrinted() throws Exception {
		Printed printer = pairPrinter();
		Activity main = open(CommonUseGridActivity.class, 8);
		EWayBillScanActivity newTask = open(main.getClass(), 0);
		newTask.findViewById(R.id.iv_search).performClick();
		// An empty search lists only D9. Choosing it asks for confirmation before the task opens.
		shadowOf((ListView) newTask.findViewById(R.id.lv_receive)).performItemClick(0);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		job = follow(newTask, CreatScanJobActivity.class);
		scan("1234567890001", "共 1 票 1 件");
		scan("1234567890002", "共 1 票 2 件");
		assertEquals("123456789    2/2", row(0));
		shadowOf((ListView) job.findViewById(R.id.lv_scan_job_waybill)).performItemClick(0);
		AddWeghitSizeActivity weight = follow(job, AddWeghitSizeActivity.class);
		((EditText) weight.findViewById(R.id.tv_eway_weghit)).setText("12.5");
		((EditText) weight.findViewById(R.id.add_eway_size)).setText("0.3");
		weight.findViewById(R.id.add_weghit_ok).performClick();
		job = follow(weight, CreatScanJobActivity.class);
		AcctListActivity list = submit();
		// The server holds only this task.
		JsonObject sent = QueryOperations.of(server).tasks.values().iterator().next();
		assertEquals("D9", sent.get("deptCode").getAsString());
		// weight 12.5 and volume 0.3 are the typed values. pieces is a number but totalPieces a
		// string.
		assertEquals("{\"largeUpstairs\":\"N\",\"pieces\":2,\"totalPieces\":\"2\",\"volume\":0.3,\"wblCode\":\"123456789\",\"weight\":12.5}",
				sent.getAsJsonArray("list").get(0).toString());
		// Lets the list lay out its rows before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		View task = ((ListView) list.findViewById(R.id.eway_list_listView)).getChildAt(0);
		// The weight shows two decimals: 12.5 becomes 12.50.
		assertEquals("2/1 12.50", ((TextView) task.findViewById(R.id.eway_lis_pieces_count)).getText() + " "
				+ ((TextView) task.findViewById(R.id.eway_list_wegit)).getText());
		task.performClick();
		EwayListDetailActivity detail = follow(list, EwayListDetailActivity.class);
		ExpandableListView pieces = detail.findViewById(R.id.eway_acct_detail_listView);
		shadowOf(Looper.getMainLooper()).idle();
		// Marks the waybill's print box before its pieces are expanded.
		pieces.getChildAt(0).findViewById(R.id.ewaylist_detail_iv_print).performClick();
		pieces.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		detail.printOnclick(null);
		// split drops the trailing empty string, so length 2 means two PRINT commands, one per
		// piece.
		await(() -> printer.text().split("PRINT\r\n").length == 2 && "打印完成".equals(toast()));
		String text = printer.text();
		// The barcode holds label 1234567890002 followed by pick-up org NS01.
		assertTrue(text, text.contains("BARCODE 128 1 1 70 20 90 1234567890002NS01\r\n"));
		assertTrue(text, text.contains("123456789 0002/2\r\n"));
		assertTrue(text, text.contains("F1:A1>F2:B2\r\n"));
	}

	/** Submits a task of one piece of 123456789 and one of 987654321 and opens its waybills. */
	private EwayListDetailActivity twoWaybills() throws Exception {
		QueryOperations.EWaybill other = QueryOperations.of(server).addEwaybill("987654321", 1);
		other.takeType = "DELIVER_UP";
		// A one-piece waybill with a one-stop route.
		other.routeLocationMsg = "F3:C3|";
		job = start(CreatScanJobActivity.class, new Intent().putExtra("taskCode", "L45000000000001"));
		scan("1234567890001", "共 1 票 1 件");
		// Two waybills of one piece each.
		scan("9876543210001", "共 2 票 2 件");
		AcctListActivity list = submit();
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) list.findViewById(R.id.eway_list_listView)).getChildAt(0).performClick();
		EwayListDetailActivity detail = follow(list, EwayListDetailActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	/** Marks both waybills of twoWaybills and opens their pieces. */
	private static void markBoth(EwayListDetailActivity detail) {
		ExpandableListView waybills = detail.findViewById(R.id.eway_acct_detail_listView);
		// While both groups are closed their rows are children 0 and 1, so both marks go in before
		// expanding.
		waybills.getChildAt(0).findViewById(R.id.ewaylist_detail_iv_print).performClick();
		waybills.getChildAt(1).findViewById(R.id.ewaylist_detail_iv_print).performClick();
		waybills.expandGroup(0);
		waybills.expandGroup(1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachTapTicksTheTappedWaybillOfATask() throws Exception {
		Printed printer = pairPrinter();
		EwayListDetailActivity detail = twoWaybills();
		markBoth(detail);
		detail.printOnclick(null);
		// One label per piece, and there are two pieces.
		await(() -> printer.jobs() == 2 && "打印完成".equals(toast()));
		assertTrue(printer.text(), printer.text().contains("987654321 0001/1\r\n"));
	}

	@Test
	public void aPrintTapWhilePrintingIsRefusedAndTheJobGoesOn() throws Exception {
		Printed printer = pairPrinter();
		EwayListDetailActivity detail = twoWaybills();
		markBoth(detail);
		detail.printOnclick(null);
		await(() -> AppHandlers.isPrinting);
		// This tap comes while the first print runs. It is refused, and the job still ends with
		// two labels.
		detail.printOnclick(null);
		assertEquals("正在打印, 请稍后再继续打印 !", toast());
		await(() -> printer.jobs() == 2 && "打印完成".equals(toast()));
	}

	@Test
	public void aPieceTickedAloneStaysTickedWhenTheListIsRedrawn() throws Exception {
		Printed printer = pairPrinter();
		EwayListDetailActivity detail = twoWaybills();
		ExpandableListView waybills = detail.findViewById(R.id.eway_acct_detail_listView);
		// With group 0 open, the rows are waybill 0, its piece, then waybill 1.
		waybills.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Ticks the lone piece of 123456789.
		waybills.getChildAt(1).findViewById(R.id.ewaylist_iv_hide_print).performClick();
		// marking the closed second waybill redraws the list, and prints that waybill as well
		waybills.getChildAt(2).findViewById(R.id.ewaylist_detail_iv_print).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		detail.printOnclick(null);
		await(() -> printer.jobs() == 2 && "打印完成".equals(toast()));
		assertTrue(printer.text(), printer.text().contains("123456789 0001/1\r\n"));
	}

	@Test
	public void reprintPrintsTheChosenPiecesOfASubmittedWaybill() throws Exception {
		Printed printer = pairPrinter();
		job = start(CreatScanJobActivity.class, new Intent().putExtra("taskCode", "L45000000000001"));
		scan("1234567890001", "共 1 票 1 件");
		submit();
		RePrintEwayActivity reprint = start(RePrintEwayActivity.class, new Intent());
		ListView waybills = reprint.findViewById(R.id.re_print_eway_listView);
		shadowOf(Looper.getMainLooper()).idle();
		View row = waybills.getChildAt(0);
		assertEquals("123456789 1 未打印", ((TextView) row.findViewById(R.id.re_eway_print_code)).getText() + " "
				+ ((TextView) row.findViewById(R.id.re_eway_print_peices)).getText() + " " + ((TextView) row.findViewById(R.id.re_eway_print_stauts)).getText());
		row.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waybills.getChildAt(0).findViewById(R.id.isNeedPrint).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		reprint.findViewById(R.id.eway_print).performClick();
		await(() -> printer.text().endsWith("PRINT\r\n") && "打印完成".equals(toast()));
		assertTrue(printer.text(), printer.text().contains("123456789 0001/1\r\n"));
		shadowOf(Looper.getMainLooper()).idle();
		// After printing, the row's status changes from 未打印 to 已打印.
		assertEquals("已打印", ((TextView) waybills.getChildAt(0).findViewById(R.id.re_eway_print_stauts)).getText().toString());
	}

	/** Submits a task of the labels of one waybill and opens the reprint screen with that waybill opened and ticked. */
	private RePrintEwayActivity reprintTicked(String... labels) throws Exception {
		job = start(CreatScanJobActivity.class, new Intent().putExtra("taskCode", "L45000000000001"));
		// The count grows by one piece per label of the same waybill.
		for (int i = 0; i < labels.length; i++)
			scan(labels[i], "共 1 票 " + (i + 1) + " 件");
		submit();
		RePrintEwayActivity reprint = start(RePrintEwayActivity.class, new Intent());
		ListView waybills = reprint.findViewById(R.id.re_print_eway_listView);
		shadowOf(Looper.getMainLooper()).idle();
		waybills.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waybills.getChildAt(0).findViewById(R.id.isNeedPrint).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return reprint;
	}

	@Test
	public void reprintTicksWhilePrintingLeaveTheJobAlone() throws Exception {
		Printed printer = pairPrinter();
		RePrintEwayActivity reprint = reprintTicked("1234567890001", "1234567890002");
		reprint.findViewById(R.id.eway_print).performClick();
		await(() -> AppHandlers.isPrinting);
		((ListView) reprint.findViewById(R.id.re_print_eway_listView)).getChildAt(0).findViewById(R.id.isNeedPrint).performClick();
		await(() -> printer.jobs() == 2 && "打印完成".equals(toast()));
	}

	@Test
	public void reprintLeavesOutTheTicksOfAClosedWaybill() throws Exception {
		Printed printer = pairPrinter();
		RePrintEwayActivity reprint = reprintTicked("1234567890001");
		((ListView) reprint.findViewById(R.id.re_print_eway_listView)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		reprint.findViewById(R.id.eway_print).performClick();
		assertEquals("请先选择要打印的标签", toast());
		assertEquals(0, printer.jobs());
	}

	@Test
	public void reprintPrintsAWaybillWithoutRoute() throws Exception {
		Printed printer = pairPrinter();
		// No route is set on this waybill.
		QueryOperations.of(server).addEwaybill("987654321", 1).takeType = "DELIVER_UP";
		RePrintEwayActivity reprint = reprintTicked("9876543210001");
		reprint.findViewById(R.id.eway_print).performClick();
		await(() -> printer.jobs() == 1 && "打印完成".equals(toast()));
		assertTrue(printer.text(), printer.text().contains("987654321 0001/1\r\n"));
	}

	@Test
	public void aDepartmentSearchWithoutMatchEmptiesTheList() throws Exception {
		EWayBillScanActivity newTask = start(EWayBillScanActivity.class, new Intent());
		ListView found = newTask.findViewById(R.id.lv_receive);
		newTask.findViewById(R.id.iv_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only department D9 matches.
		assertEquals(1, found.getChildCount());
		((EditText) newTask.findViewById(R.id.et_receive)).setText("北京");
		newTask.findViewById(R.id.iv_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未搜索到相关部门，请重新输入", toast());
		// A search with no match empties the list rather than keeping the old rows.
		assertEquals(0, found.getChildCount());
	}

	@Test
	public void scanTaskRefusesWhatCannotBeTaken() throws Exception {
		job = start(CreatScanJobActivity.class, new Intent().putExtra("taskCode", "L45000000000001"));
		job.onClickSubmit(null);
		assertEquals("请先扫描运单", ShadowToast.getTextOfLatestToast());
		EditText label = job.findViewById(R.id.et_scan_job_label);
		// Eleven digits is not a label. Labels here are thirteen: a 9-digit waybill plus a 4-digit
		// serial.
		label.setText("12345678900");
		job.onClickAdd(null);
		assertEquals("请输入正确的标签号 !", label.getError().toString());
		scan("9876543210001", "共 1 票 1 件");
		// In this test the server has no entry for 987654321, so its total shows as -.
		assertEquals("987654321    1/-", row(0));
		label.setText("9876543210001");
		job.onClickAdd(null);
		assertEquals("该标签已扫描", ShadowToast.getTextOfLatestToast());
		shadowOf((ListView) job.findViewById(R.id.lv_scan_job_waybill)).performItemClick(0);
		AddWeghitSizeActivity weight = follow(job, AddWeghitSizeActivity.class);
		((EditText) weight.findViewById(R.id.tv_eway_pieces)).setText("0");
		weight.findViewById(R.id.add_weghit_ok).performClick();
		assertEquals("修改件数不能小于扫描件数", ShadowToast.getTextOfLatestToast());
	}
}
