package com.sybero.delivery.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.sybero.CourierTesting;
import com.sybero.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stub.server.DeliveryOperations;
import unnamed.PropertiesUtil;

/** Delivery tests: driver D01 logged in against the stand-in server, tasks given through it. */
public abstract class DeliveryTesting extends CourierTesting {
	protected DeliveryOperations delivery;

	@Before
	public void logIn() {
		// Runs first, so the user, the login property and the operations below all bind to the
		// server it points at.
		pointAtServer();
		server.state.addUser("D01", "pwD01", "司机一", "D100", "派送部");
		// Stores D01 as the login user code, the same code the user above is added with.
		PropertiesUtil.setProperties("loginInfo.userCode", "D01");
		delivery = DeliveryOperations.of(server);
	}

	/** A task of waybill wbl (arrive sheet wbl + "01") with one label serial per piece, given to D01. */
	protected Map<String, Object> task(String wbl, int pieces, Object... fields) {
		Map<String, Object> detail = new LinkedHashMap<String, Object>();
		detail.put("arriveSheetNo", wbl + "01");
		detail.put("wblCode", wbl);
		detail.put("pieces", pieces);
		// With pieces 2 the serials are "0001" and "0002", and pieces 0 gives an empty list. Past
		// 9999 a serial grows to five digits.
		String[] labels = new String[pieces];
		for (int i = 0; i < pieces; i++) {
			labels[i] = String.format("%04d", i + 1);
		}
		detail.put("labelCodes", Arrays.asList(labels));
		detail.put("customerName", "张三");
		detail.put("customerPhone", "13800000000");
		// fields are key, value pairs. An odd count throws on the missing value, and a key that is
		// not a String throws on the cast. They are put after the defaults, so a pair can override
		// any of them.
		for (int i = 0; i < fields.length; i += 2) {
			detail.put((String) fields[i], fields[i + 1]);
		}
		delivery.addTask("D01", detail);
		return detail;
	}

	/** Clicks the activity's scan button, and the scanner answers with the code. */
	protected static void scan(Activity activity, String code) throws Exception {
		click(activity, "扫描");
		// The activity gets back result code 4 and the code under "barCode" for the scanner its
		// button click just started.
		shadowOf(activity).receiveResult(nextStarted(activity), 4, new Intent().putExtra("barCode", code));
	}

	/** A JPEG photo of a Code 128 barcode of the text. */
	protected static File barcodePhoto(String code) throws Exception {
		// ZXing takes 300 x 80 as a minimum size, so the bitmap takes the matrix's own width and
		// height rather than these numbers.
		BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 300, 80);
		Bitmap bitmap = Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
		for (int x = 0; x < bars.getWidth(); x++) {
			for (int y = 0; y < bars.getHeight(); y++) {
				bitmap.setPixel(x, y, bars.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		// The file is named after the code in the cache directory, so a second photo of the same
		// code overwrites the first.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), code + ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return photo;
	}

	/** Clicks the picture, and picks the photo from the gallery in the pop-up. */
	protected static void pickPhoto(Activity activity, View picture, File photo) throws InterruptedException {
		picture.performClick();
		// Read right after the click, so the latest pop-up is the one the picture opened.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}
}
