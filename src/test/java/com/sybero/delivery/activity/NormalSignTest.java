package com.sybero.delivery.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.R;
import com.sybero.sysfunction.activity.DeliveryGridActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.DeviceOperations;
import unnamed.DeliveryTaskService;
import unnamed.ImageUploader;
import unnamed.NetworkService;
import unnamed.SignRecordEntity;

@RunWith(RobolectricTestRunner.class)
public class NormalSignTest extends DeliveryTesting {
	private NormalSignDetailActivity sign;

	@Before
	public void openSign() throws Exception {
		// Amount 30.0 plus payment 20.0 gives the 50.0 shown on the payment screen and in the sign
		// total. The task is added before login, and the query then loads it into the local task
		// list.
		task("123456789", 2, "amount", 30.0, "paymentAmt", 20.0, "receiptType", "NONE", "isVal", "N");
		login("D01");
		new DeliveryTaskService().queryDeryTaskListFromNet();
		sign = open(DeliveryGridActivity.class, 0);
	}

	/** Opens the payment, pays in cash or, when a waybill is given, by card on that waybill and hands the payment back to the sign. */
	private void pay(String card) throws Exception {
		click(sign, "收款");
		PaymentActitity payment = follow(sign, PaymentActitity.class);
		// Waits for the amounts to load: 30.0 + 20.0 = 50.0.
		await(() -> text(payment, R.id.et_payment_payment_dfAmount).equals("50.0"));
		assertEquals("20.0", text(payment, R.id.et_payment_payment_dshkAmount));
		if (card != null) {
			select(payment, R.id.sp_payment_payment_type, 1);
			// Cleared so the await below sees the dialog this tap opens, not an earlier one.
			ShadowDialog.reset();
			// Until the server records the card payment, verification fails and submitting is
			// refused.
			click(payment, "核销");
			await(() -> ShadowDialog.getLatestDialog() != null);
			assertEquals("该单未核销，请先刷卡！", message());
			clickDialog(DialogInterface.BUTTON_POSITIVE);
			click(payment, "提交");
			assertEquals("该单未校验核销，请先校验核销", toast());
			// Records on the server that the card paid for this waybill, so the next verification
			// passes.
			delivery.cardPaid(card);
			ShadowDialog.reset();
			click(payment, "核销");
			await(() -> ShadowDialog.getLatestDialog() != null);
			assertEquals("已核销，可点击确定进行签收操作！", message());
			clickDialog(DialogInterface.BUTTON_POSITIVE);
		} else {
			click(payment, "提交");
		}
		// The payment must finish with result code 10 before its result is handed back to the
		// sign.
		assertEquals(10, shadowOf(payment).getResultCode());
		back(payment, sign);
		// No camera-failure toast may come out of the payment round trip.
		assertFalse(ShadowToast.showedToast("未拍出照片,请重新拍照"));
	}

	@Test
	public void byTicketPaidInCashSignedByTheCustomerWithAReceiptPhoto() throws Exception {
		scan(sign, "12345678901");
		File picked = barcodePhoto("12345678901");
		byte[] original = Files.readAllBytes(picked.toPath());
		pickPhoto(sign, sign.findViewById(R.id.image), picked);
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The picked file must come back byte for byte unchanged.
		assertArrayEquals(original, Files.readAllBytes(picked.toPath()));
		assertEquals("50.0", text(sign, R.id.tv_normal_sign_total_receipt));
		assertEquals("张三", text(sign, R.id.et_normal_sign_sign_persion));
		click(sign, "签收");
		// Signing before payment is refused.
		assertEquals("请先到收款界面收款", toast());
		pay(null);
		sign.findViewById(R.id.driver_dery_isofferInvoiceN).performClick();
		click(sign, "签收");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		await(() -> sign.isFinishing());
		assertTrue(ShadowToast.showedToast("签收成功 !"));
		JsonObject taken = delivery.signOf("12345678901");
		assertEquals("DERY_03", taken.get("operateCode").getAsString());
		assertEquals("CH", taken.get("payType").getAsString());
		assertEquals("张三", taken.get("signPerson").getAsString());
		// A signed task leaves the local task list.
		assertTrue(new DeliveryTaskService().queryDeryInfoList().isEmpty());
		JsonObject photo = await(() -> DeviceOperations.of(server).senders.get("12345678901"));
		assertEquals("D01", photo.get("operaNo").getAsString());
		// Waits for the upload threads, so none outlive the test.
		awaitThreadsOf(ImageUploader.class);
	}

	@Test
	public void byPieceEveryLabelScannedPaidByCardSignedForSomeoneElse() throws Exception {
		click(sign, "点击进入按件正常签收");
		scan(sign, "12345678901");
		// Scanning the arrive sheet fills in its waybill: 12345678901 gives 123456789.
		assertEquals("123456789", text(sign, R.id.et_normal_sign_label_code_1));
		scan(sign, "1234567890002D01");
		assertEquals("已扫:1件", text(sign, R.id.normal_sign_by_scan_piece));
		// The task has two pieces, so serial 0003 is unknown.
		scan(sign, "1234567890003D01");
		assertEquals("你扫描的流水号不存在 !", toast());
		pay("123456789");
		sign.findViewById(R.id.driver_dery_pieces_isofferInvoiceY).performClick();
		click(sign, "签收");
		// Only one of the two labels is scanned, so signing is refused.
		assertTrue(ShadowToast.showedToast("请扫描完后再提交 !"));
		scan(sign, "1234567890001D01");
		click(sign, "签收");
		// Declining the dialog leaves the screen open for signing on someone else's behalf.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		click(sign, "代签收");
		assertEquals("请输入代签人姓名", toast());
		((EditText) sign.findViewById(R.id.et_normal_sign_sign_persion_piece)).setText("李四");
		click(sign, "代签收");
		Dialog sms = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) sms.findViewById(R.id.tv_time)).getText().toString().endsWith("正常签收,代签收人:李四"));
		// Cancelling the SMS dialog still finishes the sign.
		sms.findViewById(R.id.but_cancel).performClick();
		await(() -> sign.isFinishing());
		JsonObject taken = delivery.signOf("12345678901");
		assertEquals("DERY_02", taken.get("operateCode").getAsString());
		assertEquals("CD", taken.get("payType").getAsString());
		assertEquals("李四", taken.get("signPerson").getAsString());
		assertEquals("Y", taken.get("isofferInvoice").getAsString());
		assertEquals(2, taken.getAsJsonArray("labelCodes").size());
	}

	@Test
	public void aPartOfAParentWaybillPaidByCardOnTheParentIsSignedByPiece() throws Exception {
		// A second one-piece task, paid by card on its parent waybill 323456789.
		task("223456789", 1, "parentWaybillNo", "323456789", "amount", 30.0, "paymentAmt", 20.0, "receiptType", "NONE", "isVal", "N");
		new DeliveryTaskService().queryDeryTaskListFromNet();
		click(sign, "点击进入按件正常签收");
		scan(sign, "22345678901");
		scan(sign, "2234567890001D01");
		scan(sign, "2234567890001D01");
		// A label scanned twice counts as unscanned, so the third scan leaves it scanned once.
		assertEquals("已扫:0件", text(sign, R.id.normal_sign_by_scan_piece));
		scan(sign, "2234567890001D01");
		pay("323456789");
		sign.findViewById(R.id.driver_dery_pieces_isofferInvoiceN).performClick();
		click(sign, "签收");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		await(() -> sign.isFinishing());
		assertEquals("CD", delivery.signOf("22345678901").get("payType").getAsString());
	}

	@Test
	public void aSignTheServerRefusesKeepsTheTaskAndTheScreen() throws Exception {
		SignRecordEntity elsewhere = new SignRecordEntity();
		elsewhere.setArrInfoCode("12345678901");
		// The server already holds a sign for this arrive sheet, so the sign below is refused.
		NetworkService.postDataBySync("DERY_03", elsewhere, String.class);
		scan(sign, "12345678901");
		pay(null);
		click(sign, "不开发票");
		click(sign, "签收");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		await(() -> "签收失败 ,网络异常, 请重新签收!".equals(toast()));
		assertFalse(sign.isFinishing());
		// The refused task stays in the local list.
		assertEquals(1, new DeliveryTaskService().queryDeryInfoList().size());
	}
}
