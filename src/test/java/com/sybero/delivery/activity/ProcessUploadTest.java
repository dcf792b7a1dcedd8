package com.sybero.delivery.activity;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.sybero.R;
import com.sybero.sysfunction.activity.DeliveryGridActivity;

import org.junit.Test;
import java.io.File;
import java.nio.file.Files;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.DeviceOperations;

@RunWith(RobolectricTestRunner.class)
public class ProcessUploadTest extends DeliveryTesting {

	@Test
	public void sendsTheWaybillReadFromThePhotoWithTheOperator() throws Exception {
		login("D01");
		ProcessUploadActivity upload = open(DeliveryGridActivity.class, 5);
		EditText waybill = upload.findViewById(R.id.wayBillcode);
		click(upload, "上传");
		// An upload with no waybill number is refused.
		assertEquals("请输入有效的运单号", toast());
		File picked = barcodePhoto("123456789");
		byte[] original = Files.readAllBytes(picked.toPath());
		pickPhoto(upload, upload.findViewById(R.id.image_upload), picked);
		// The number comes from the barcode read out of the photo.
		await(() -> waybill.getText().toString().equals("123456789"));
		assertArrayEquals(original, Files.readAllBytes(picked.toPath()));
		click(upload, "上传");
		await(() -> "图片上传成功".equals(toast()));
		// A successful upload clears the field for the next waybill.
		assertEquals("", waybill.getText().toString());
		JsonObject sender = DeviceOperations.of(server).senders.get("123456789");
		// These match user D01 as added in logIn: department D100 派送部, name 司机一.
		assertEquals("D100", sender.get("signOrgCode").getAsString());
		assertEquals("派送部", sender.get("signOrgName").getAsString());
		assertEquals("D01", sender.get("operaNo").getAsString());
		assertEquals("司机一", sender.get("operaName").getAsString());

		// a number typed that the photo does not show is sent once confirmed
		waybill.setText("987654321");
		pickPhoto(upload, upload.findViewById(R.id.image_upload), barcodePhoto("223456789"));
		// The typed 987654321 differs from the 223456789 read from the photo, so a confirmation is
		// asked.
		await(() -> "输入的单号与图片识别出的单号不一致,是否提交".equals(message()));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// The photo is stored under the typed number.
		await(() -> DeviceOperations.of(server).photos.get("987654321"));
	}

	/** The device's media store as the camera leaves it: the row made for a shot names the file shot. */
	public static class Camera extends Media {
		/**
		 * Static so the test can set it before each shot and see delete clear it.
		 */
		static String shot;

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Every insert answers the same row id, 1.
			return Uri.withAppendedPath(uri, "1");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row, whose DATA column holds the shot path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { shot });
			return cursor;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// A cleared path shows that the row was deleted.
			shot = null;
			return 1;
		}
	}

	/** Taps the picture and takes a photo in the pop-up; the camera answers with the result code and intent. */
	private static void shoot(Activity activity, int resultCode, Intent data) throws InterruptedException {
		activity.findViewById(R.id.image_upload).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		shadowOf(activity).receiveResult(nextStarted(activity), resultCode, data);
	}

	@Test
	public void aPhotoTakenIsReadWhateverTheCameraReturnsAndACancelledOneIsDropped() throws Exception {
		login("D01");
		Robolectric.setupContentProvider(Camera.class, MediaStore.AUTHORITY);
		ProcessUploadActivity upload = open(DeliveryGridActivity.class, 5);
		EditText waybill = upload.findViewById(R.id.wayBillcode);
		// This file is never written. The cancelled shot must still be dropped.
		Camera.shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.jpg").getPath();
		shoot(upload, Activity.RESULT_CANCELED, null);
		assertEquals("未拍出照片,请重新拍照", toast());
		// The row of the cancelled shot was deleted.
		assertNull(Camera.shot);
		Camera.shot = barcodePhoto("123456789").getPath();
		// An empty result Intent carries no image, so the photo is found through the media store
		// row.
		shoot(upload, Activity.RESULT_OK, new Intent());
		await(() -> waybill.getText().toString().equals("123456789"));
	}
}
