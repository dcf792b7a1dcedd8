package com.sybero.accept.newimgbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.sybero.R;
import com.sybero.accept.PickupTesting;
import com.sybero.accept.domain.OrderEntity;
import com.sybero.sysfunction.activity.AccpetGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.server.ImageOperations;
import unnamed.JsonUtil;

/** Image billing: the waybill scanned, photographed and previewed, then kept in pieces and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickupTesting.FilmCamera.class)
public class ImgBillingTest extends PickupTesting {
	static final String WAYBILL = "223456789";

	@Before
	public void setUp() throws Exception {
		base("t_base_dept", "dept_code", "D1", "dept_name", "广州一部", "is_departure", "Y");
		loginCourier();
	}

	@Test
	public void aPhotographedWaybillIsKeptInPiecesAndUploaded() throws Exception {
		ImgBillingActivity billing = imageBillingForm(open(AccpetGridActivity.class, 4));
		// Scanning yields the waybill and photographing crops it; the returned text is the toast.
		assertEquals("图片裁剪成功", photograph(billing, scan(billing, WAYBILL)));
		billing.findViewById(R.id.driver_img_billing_submit).performClick();
		await(billing::isFinishing);
		assertEquals("图片开单成功", ShadowToast.getTextOfLatestToast());
		// One upload pass sends the whole billing.
		assertEquals(1, upload());
		ImageOperations.Billing uploaded = ImageOperations.of(server).billing(WAYBILL);
		assertTrue(uploaded.complete());
		assertEquals("13800138000", uploaded.info.get("mobilephone").getAsString());
		assertEquals("D1", uploaded.info.get("receiveOrgCode").getAsString());
		// More than 100 bytes rules out an empty photo.
		assertTrue(uploaded.photo().length > 100);
	}

	@Test
	public void aRefusedScanLeavesTheWaybillPhotographedBefore() throws Exception {
		ImgBillingActivity billing = imageBillingForm(open(AccpetGridActivity.class, 4));
		photograph(billing, scan(billing, WAYBILL));
		// An 11-digit code is refused and scan gives null, so the earlier photo stays with WAYBILL
		// and still uploads.
		assertNull(scan(billing, "22345678901"));
		assertEquals("你扫描的不是运单", ShadowToast.getTextOfLatestToast());
		billing.findViewById(R.id.driver_img_billing_submit).performClick();
		await(billing::isFinishing);
		assertEquals(1, upload());
		assertTrue(ImageOperations.of(server).billing(WAYBILL).complete());
	}

	@Test
	public void anOrderPaidInCashWithOverFiftyPiecesTicksItsBoxesAgainWhenReturned() throws Exception {
		// Paid type CH ticks the cash box; 51 pieces, above fifty, ticks the over-fifty box.
		OrderEntity order = JsonUtil.parseJsonToObject(OrderEntity.class, "{\"orderCode\":\"O1\",\"deptCode\":\"D1\",\"paidType\":\"CH\",\"pieces\":51}");
		ImgBillingActivity billing = billingScreen(new Intent().putExtra("orderDetail", order));
		assertTrue(((CheckBox) billing.findViewById(R.id.img_billing_cash)).isChecked());
		assertTrue(((CheckBox) billing.findViewById(R.id.driver_billing_isfifty)).isChecked());
		imageBill(billing, WAYBILL);
		// Opened by waybill alone, the screen restores both boxes from what was kept for that
		// waybill.
		ImgBillingActivity returned = billingScreen(new Intent().putExtra("wblcode", WAYBILL));
		assertTrue(((CheckBox) returned.findViewById(R.id.img_billing_cash)).isChecked());
		assertTrue(((CheckBox) returned.findViewById(R.id.driver_billing_isfifty)).isChecked());
	}

	/**
	 * Returns the latest toast, which is the message of the first check the form fails.
	 */
	private static String submit(ImgBillingActivity billing) {
		billing.findViewById(R.id.driver_img_billing_submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void billingRefusesMissingOrWrongFieldsAndABilledWaybill() throws Exception {
		// A bare screen fails first on the phone: it must be filled, then confirmed, then valid.
		ImgBillingActivity billing = Robolectric.buildActivity(ImgBillingActivity.class).setup().get();
		assertEquals("必须填写手机号", submit(billing));
		billing.findViewById(R.id.btn_img_billing_phone).performClick();
		assertEquals("请先确认手机号", submit(billing));
		((EditText) billing.findViewById(R.id.et_img_billing_phone)).setText("1380013800");
		billing.findViewById(R.id.btn_img_billing_phone).performClick();
		assertEquals("手机号填写错误, 不能接收短信", submit(billing));
		billing = imageBillingForm(billingScreen(new Intent()));
		((Spinner) billing.findViewById(R.id.driver_img_billing_department)).setSelection(0);
		assertEquals("请选择出发部门", submit(billing));
		((Spinner) billing.findViewById(R.id.driver_img_billing_department)).setSelection(1);
		assertEquals("请先拍照", submit(billing));
		assertNull(scan(billing, "22345678901"));
		assertEquals("你扫描的不是运单", ShadowToast.getTextOfLatestToast());
		photograph(billing, scan(billing, WAYBILL));
		EditText rate = billing.findViewById(R.id.et_serviceFlagRate);
		// The rate allows one decimal place, so 2.55 is refused.
		rate.setText("2.55");
		assertEquals("装卸费率只能是一位小数", submit(billing));
		rate.setText("29.5");
		// Two presses from 29.5 show 30.0, and a typed 30.5 is refused below as above 30.
		billing.findViewById(R.id.btn_plus).performClick();
		billing.findViewById(R.id.btn_plus).performClick();
		assertEquals("30.0", rate.getText().toString());
		rate.setText("30.5");
		assertEquals("装卸费率不能大于30", submit(billing));
		// Once a waybill is billed, scanning it in a new form is refused.
		imageBill(billingScreen(new Intent()), WAYBILL);
		assertNull(scan(imageBillingForm(billingScreen(new Intent())), WAYBILL));
		assertEquals("该运单已拍照, 不能重复拍照开单!", ShadowToast.getTextOfLatestToast());
	}
}
