package com.sybero.accept.uploadList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.sybero.R;
import com.sybero.accept.PickupTesting;
import com.sybero.accept.newimgbilling.ImageBillingService;
import com.sybero.accept.newimgbilling.ImgBillingActivity;
import com.sybero.accept.newimgbilling.ImgBillingLocalCleaner;
import com.sybero.sysfunction.activity.AccpetGridActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.server.ImageOperations;
import unnamed.AcctService;

/** The upload list of image billings: their upload progress, the recall of a waybill (OCB_06). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickupTesting.FilmCamera.class)
public class UploadFileProListTest extends PickupTesting {
	private static final String WAYBILL = "423456789";
	private UploadFileProListActivity list;

	@Before
	public void setUp() throws Exception {
		base("t_base_dept", "dept_code", "D1", "dept_name", "广州一部", "is_departure", "Y");
		loginCourier();
		imageBill(billingScreen(new Intent()), WAYBILL);
	}

	private void open() throws Exception {
		// Grid entry 7 opens the upload list.
		list = open(AccpetGridActivity.class, 7);
	}

	/**
	 * Always the first row, since each test keeps a single waybill.
	 */
	private View row() {
		ListView rows = list.findViewById(R.id.upload_task_detail);
		return rows.getAdapter().getView(0, null, rows);
	}

	private String recall() throws Exception {
		// Reset so the awaited toast is the recall's answer and not an older one.
		ShadowToast.reset();
		((CheckBox) row().findViewById(R.id.upload_file_check)).setChecked(true);
		list.findViewById(R.id.driver_imgbilling_imgback).performClick();
		return await(ShadowToast::getTextOfLatestToast);
	}

	@Test
	public void theListFollowsTheUploadAndRecallsAWaybill() throws Exception {
		open();
		// Before any upload the row shows 0 percent.
		assertEquals("上传中 0%", text(row(), R.id.upload_file_status));
		assertEquals("未上传：1", text(list, R.id.tv_unupload_count));
		upload();
		// The list refreshes on its own; 3 s of idling covers one refresh.
		idleFor(3000);
		assertEquals("已上传", text(row(), R.id.upload_file_status));
		assertEquals("已上传：1", text(list, R.id.tv_upload_count));
		assertEquals("手机端撤销成功", recall());
		// A recall removes the billing on the server too.
		assertNull(ImageOperations.of(server).billing(WAYBILL));
		await(() -> "已撤回".equals(text(row(), R.id.upload_file_status)));
		assertFalse(new ImageBillingService().queryWaybillCanBilling(WAYBILL));
		assertEquals(0, new AcctService().checkImgUnImgBilling());
		row().performClick();
		Intent again = nextStarted(list);
		assertEquals(ImgBillingActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(WAYBILL, again.getStringExtra("wblcode"));
	}

	@Test
	public void aRecallThatNeverReachedTheServerKeepsTheWaybill() throws Exception {
		open();
		// With the server down the recall never arrives, so the local file records must stay.
		server.stop();
		recall();
		await(() -> toast().startsWith("服务器请求异常"));
		assertTrue(ShadowToast.showedToast("手机端撤回失败"));
		assertFalse(new ImageBillingService().queryWblFileInfoList(WAYBILL).isEmpty());
	}

	@Test
	public void aListOpenedEmptyShowsTheBillingsMadeLater() throws Exception {
		// Removes the setUp billing so the list opens empty.
		new ImgBillingLocalCleaner().deleteOldDataWithWaybillCode(WAYBILL);
		open();
		assertEquals(0, ((ListView) list.findViewById(R.id.upload_task_detail)).getAdapter().getCount());
		imageBill(billingScreen(new Intent()), WAYBILL);
		idleFor(3000);
		assertEquals(WAYBILL, text(row(), R.id.upload_file_wblcode));
		assertEquals("未上传：1", text(list, R.id.tv_unupload_count));
	}

	@Test
	public void anEnteredWaybillIsNotRecalledAndOneUnknownToTheServerIsDeleted() throws Exception {
		// The recall comes before any upload, so the server does not know the waybill and the
		// local records are deleted.
		open();
		assertEquals("手机端撤销成功", recall());
		assertTrue(new ImageBillingService().queryWblFileInfoList(WAYBILL).isEmpty());
		imageBill(billingScreen(new Intent()), WAYBILL);
		upload();
		// Entered with 2 pieces and no details, which makes the next recall refused.
		ImageOperations.of(server).enter(WAYBILL, 2, Map.of());
		open();
		assertEquals("运单已录入, 不能撤回", recall());
		assertTrue(new ImageBillingService().queryWaybillCanBilling(WAYBILL));
	}
}
