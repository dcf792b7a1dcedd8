package com.sybero.accept.printlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.sybero.R;
import com.sybero.accept.PickupTesting;
import com.sybero.accept.activity.ReLabelPrintActivity;
import com.sybero.accept.newimgbilling.ImageBillingService;
import com.sybero.async.service.AsyncInitService;
import com.sybero.sysfunction.activity.AccpetGridActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.server.ImageOperations;

/** The label print list of image billings once the back office entered them, and a waybill's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickupTesting.FilmCamera.class)
public class PrintLabelListTest extends PickupTesting {
	private static final String WAYBILL = "523456789";

	@Test
	public void aReloadWithEveryLabelGoneEmptiesTheCounts() throws Exception {
		base("t_base_dept", "dept_code", "D1", "dept_name", "广州一部", "is_departure", "Y");
		loginCourier();
		imageBill(billingScreen(new Intent()), WAYBILL);
		// Counts come from kept billings, so the one not yet entered shows as awaiting entry.
		PrintLabelListActivity list = Robolectric.buildActivity(PrintLabelListActivity.class).setup().get();
		assertEquals("待录入：1", text(list, R.id.tv_waritinput));
		// With the waybill's label row gone, the reload must set both counts to 0 rather than keep
		// the old figures.
		assertTrue(new ImageBillingService().updateFileUploadInfoBack(WAYBILL));
		list.updateUIdata();
		assertEquals("待录入：0", text(list, R.id.tv_waritinput));
		assertEquals("总数：0", text(list, R.id.tv_sum));
	}

	@Test
	public void enteredBillingsArePrintedFromTheListAndShownInDetail() throws Exception {
		base("t_base_dept", "dept_code", "D1", "dept_name", "广州一部", "is_departure", "Y");
		base("t_base_dict", "code_type", "RETURNBILLTYPE", "dict_code", "ORIGINAL", "dict_name", "签收单原件返回");
		loginCourier();
		imageBill(billingScreen(new Intent()), WAYBILL);
		PrintLabelListActivity list = Robolectric.buildActivity(PrintLabelListActivity.class).setup().get();
		assertEquals("待录入：1", text(list, R.id.tv_waritinput));
		upload();
		// The server enters the waybill with 2 pieces and these details; the biilUserPhone key is
		// spelled as the screens read it.
		ImageOperations.of(server).enter(WAYBILL, 2, Map.of("departDeptName", "广州一部", "destinationDeptName", "上海浦东营业部",
				"customerPickupOrgName", "浦东自提点", "shipperName", "陈一", "consigneeName", "赵二", "returnBillType", "ORIGINAL",
				"billUserName", "王五", "biilUserPhone", "17700177000",
				"appreciationCost", List.of(Map.of("appreciationName", "保价费", "appreciationCost", 5))));
		// autoObtainQuery brings entered billings into the print list.
		Robolectric.buildService(AsyncInitService.class).create().get().autoObtainQuery();

		// The printer is paired before the list opens so that printing finds it; it records every
		// job.
		Printed printed = pairPrinter();
		list = open(AccpetGridActivity.class, 6);
		ListView rows = list.findViewById(R.id.upload_task_detail);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("待打印", text(row, R.id.label_item_status));
		assertEquals("2件", text(row, R.id.label_item_pieces));
		((CheckBox) row.findViewById(R.id.label_item_check)).setChecked(true);
		list.findViewById(R.id.driver_imgbilling_imgback).performClick();
		await(() -> "打印完成".equals(ShadowToast.getTextOfLatestToast()));
		// One label per piece, so 2 pieces give 2 jobs.
		assertEquals(2, printed.jobs());
		// The barcode is the waybill plus a 4-digit piece number: 523456789 + 0002 for piece 2.
		assertTrue(printed.text(), printed.text().contains("BARCODE 128 1 1 70 20 90 5234567890002"));
		assertEquals("已打印：1", text(list, R.id.tv_print));
		assertEquals("已打印", text(rows.getAdapter().getView(0, null, rows), R.id.label_item_status));

		row.performClick();
		ImgWaybileDetailActivity detail = follow(list, ImgWaybileDetailActivity.class);
		assertEquals("浦东自提点", text(detail, R.id.img_detail_destinationDeptName));
		assertEquals("签收单原件返回", text(detail, R.id.img_detail_backwaybillType));
		// Each cost is listed, then the total with one decimal: 5 becomes 5.0.
		assertEquals("保价费:5\n\r合计 : 5.0", text(detail, R.id.img_detail_appreciationCost));
		assertEquals("王五（17700177000）", text(detail, R.id.img_detail_billinfo));
		detail.findViewById(R.id.img_detail_billinfo).performClick();
		Intent call = nextStarted(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:17700177000"), call.getData());
		// With Bluetooth off no printer is found, and the print button is enabled again
		// afterwards.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		View print = detail.findViewById(R.id.img_detail_printsignwaybill);
		print.performClick();
		await(() -> "没有找到打印机,请连接 !".equals(toast()) && print.isEnabled());
		// Pairs a new printer before the second click so its jobs are counted apart.
		Printed slips = pairPrinter();
		detail.findViewById(R.id.img_detail_printsignwaybill).performClick();
		await(() -> slips.jobs() == 2);
		assertTrue(slips.text(), slips.text().contains("签收单返单 ORIGINAL") && slips.text().contains("开单人: 王五 17700177000"));
		detail.findViewById(R.id.img_detail_reprint).performClick();
		Intent reprint = nextStarted(detail);
		assertEquals(ReLabelPrintActivity.class.getName(), reprint.getComponent().getClassName());
		assertEquals(WAYBILL, reprint.getStringExtra("wblcode"));
		Printed labels = pairPrinter();
		// A range from 2 to 2 prints one label, the one for piece 2 ending in 0002.
		ReLabelPrintActivity again = start(ReLabelPrintActivity.class, reprint);
		((EditText) again.findViewById(R.id.reprint_label_start_sericode)).setText("2");
		((EditText) again.findViewById(R.id.reprint_label_end_sericode)).setText("2");
		again.findViewById(R.id.label_reprint_submit).performClick();
		await(() -> labels.jobs() == 1);
		assertTrue(labels.text(), labels.text().contains("BARCODE 128 1 1 70 20 90 5234567890002"));
	}
}
