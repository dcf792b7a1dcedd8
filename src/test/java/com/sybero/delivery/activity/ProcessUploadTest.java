package com.sybero.delivery.activity;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sybero.R;
import com.sybero.sysfunction.activity.DeliveryGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.DeviceOperations;

@RunWith(RobolectricTestRunner.class)
public class ProcessUploadTest extends DeliveryTesting {

	@Test
	public void sendsTheWaybillReadFromThePhotoWithTheOperator() throws Exception {
		login("D01");
		ProcessUploadActivity upload = open(DeliveryGridActivity.class, 5);
		EditText waybill = upload.findViewById(R.id.wayBillcode);
		click(upload, "上传");
		assertEquals("请输入有效的运单号", toast());
		pickPhoto(upload, upload.findViewById(R.id.image_upload), barcodePhoto("123456789"));
		await(() -> waybill.getText().toString().equals("123456789"));
		click(upload, "上传");
		await(() -> "图片上传成功".equals(toast()));
		assertEquals("", waybill.getText().toString());
		JsonObject sender = DeviceOperations.of(server).senders.get("123456789");
		assertEquals("D100", sender.get("signOrgCode").getAsString());
		assertEquals("派送部", sender.get("signOrgName").getAsString());
		assertEquals("D01", sender.get("operaNo").getAsString());
		assertEquals("司机一", sender.get("operaName").getAsString());

		// a number typed that the photo does not show is sent once confirmed
		waybill.setText("987654321");
		pickPhoto(upload, upload.findViewById(R.id.image_upload), barcodePhoto("223456789"));
		await(() -> "输入的单号与图片识别出的单号不一致,是否提交".equals(message()));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		await(() -> DeviceOperations.of(server).photos.get("987654321"));
	}
}
