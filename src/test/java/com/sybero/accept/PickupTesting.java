package com.sybero.accept;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Spinner;

import com.sybero.CourierTesting;
import com.sybero.R;
import com.sybero.accept.newimgbilling.ImageBillingService;
import com.sybero.accept.newimgbilling.ImgBillingActivity;
import com.sybero.accept.newimgbilling.PhotographActivity;
import com.sybero.accept.newimgbilling.Preview;
import com.zbar.ScanCameraActivity;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import stub.server.SharedOperations;
import unnamed.AppHandlers;
import unnamed.ImageUploader;

/**
 * Pick-up tests: a courier logged in on the login screen, and image billings made on the billing, photograph and preview screens (with {@link FilmCamera}).
 */
public abstract class PickupTesting extends CourierTesting {
	protected static final String USER = "10001";

	/**
	 * These AppHandlers fields are static and outlive a test, so each test starts without a
	 * pending image billing.
	 */
	@Before
	public void forgetImageBilling() {
		AppHandlers.cachedWaybillCode = AppHandlers.cachedPhotoPath = AppHandlers.mobilePhone = AppHandlers.resultMessage = null;
		AppHandlers.isPrinting = false;
	}

	/** Adds the courier (department D1, departure field F1) and logs in, loading the base data added before. */
	protected void loginCourier() throws Exception {
		server.state.addUser(USER, "pw" + USER, "张三", "D1", "一部").departureFieldCode = "F1";
		login(USER);
	}

	/** Adds a base data row, column names and values in turn. */
	protected void base(String table, String... namesAndValues) {
		server.state.addBaseData(table, SharedOperations.row(namesAndValues));
	}

	/** Robolectric's camera, its pictures taken of a white sheet with a dark block (JPEG). */
	@Implements(Camera.class)
	public static class FilmCamera extends ShadowCamera {
		@RealObject
		private Camera camera;

		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// A real JPEG, 1600 by 900, with a dark block from (300, 200) to (1200, 600), so the
			// code that reads the picture gets actual pixels.
			BufferedImage sheet = new BufferedImage(1600, 900, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = sheet.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 1600, 900);
			g.setColor(Color.DARK_GRAY);
			g.fillRect(300, 200, 900, 400);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(sheet, "jpg", out);
			} catch (IOException e) {
				// Writing to memory is not expected to fail; if it does, the test fails.
				throw new AssertionError(e);
			}
			// Only the JPEG callback is ever called; shutter and raw are ignored.
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}

	/** The image billing screen as the intent opens it. */
	protected static ImgBillingActivity billingScreen(Intent intent) {
		return start(ImgBillingActivity.class, intent);
	}

	/** Confirms the phone and chooses the department on the image billing screen. */
	protected static ImgBillingActivity imageBillingForm(ImgBillingActivity billing) {
		// The phone button is tapped before and after typing; the second tap confirms the number.
		billing.findViewById(R.id.btn_img_billing_phone).performClick();
		type(billing, R.id.et_img_billing_phone, "13800138000");
		billing.findViewById(R.id.btn_img_billing_phone).performClick();
		((Spinner) billing.findViewById(R.id.driver_img_billing_department)).setSelection(1);
		return billing;
	}

	/** Scans the waybill on the billing screen: the screen it starts next, or null. */
	protected static Intent scan(Activity billing, String waybill) throws Exception {
		billing.findViewById(R.id.img_billing_photo).performClick();
		Intent scanner = nextStarted(billing);
		assertEquals(ScanCameraActivity.class.getName(), scanner.getComponent().getClassName());
		// Hands back the scanner's result, code 4 with the waybill as "barCode"; the billing
		// screen then starts the camera or nothing.
		shadowOf(billing).receiveResult(scanner, 4, new Intent().putExtra("barCode", waybill));
		return shadowOf(billing).getNextStartedActivity();
	}

	/** Takes the photo the billing screen asked for and submits its preview: the preview's message. */
	protected static String photograph(Activity billing, Intent camera) throws Exception {
		assertEquals(PhotographActivity.class.getName(), camera.getComponent().getClassName());
		PhotographActivity photo = Robolectric.buildActivity(PhotographActivity.class, camera).setup().get();
		SurfaceHolder holder = ((SurfaceView) photo.findViewById(R.id.surface_view)).getHolder();
		// The surface callbacks are called by hand so the camera is set up before the shutter
		// button is tapped.
		photo.surfaceCreated(holder);
		photo.surfaceChanged(holder, 0, 720, 1280);
		photo.findViewById(R.id.btn_name).performClick();
		// The photo screen finishes once the picture is handled, so wait for that before reading
		// its result.
		await(photo::isFinishing);
		back(photo, billing);
		Preview preview = follow(billing, Preview.class);
		String message = text(preview, R.id.tv_name);
		preview.findViewById(R.id.preview_submit).performClick();
		back(preview, billing);
		return message;
	}

	/** Bills the waybill by photo from the billing screen, and submits it. */
	protected static ImgBillingActivity imageBill(ImgBillingActivity screen, String waybill) throws Exception {
		ImgBillingActivity billing = imageBillingForm(screen);
		photograph(billing, scan(billing, waybill));
		billing.findViewById(R.id.driver_img_billing_submit).performClick();
		await(billing::isFinishing);
		return billing;
	}

	/** One round of the background upload of image billings: the pieces the server took. */
	protected static int upload() throws Exception {
		// Uploads every image billing stored for USER and returns the number of pieces the server
		// took.
		return ImageUploader.doUpload(new ImageBillingService().queryUserFileInfoList(USER), "");
	}
}
