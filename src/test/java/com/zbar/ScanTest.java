package com.zbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sybero.CourierTesting;
import com.sybero.R;
import com.sybero.query.activity.GoodsTraceActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The zbar camera screens read a code from a camera frame and hand it back to their caller. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanTest.ShadowReadySurfaceView.class)
public class ScanTest extends CourierTesting {

	/** A surface view whose holder has a surface, as on a device once the view is shown. */
	@Implements(SurfaceView.class)
	public static class ShadowReadySurfaceView extends ShadowSurfaceView {
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				// Gives a new, non-null Surface on every call.
				return new Surface(new SurfaceTexture(0));
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	/** A device whose camera cannot be had: opening it gives null. */
	@Implements(Camera.class)
	public static class ShadowNoCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			return null;
		}
	}

	@Before
	public void beepSound() {
		// Gives every data source empty media info, so that a media player set up by the screens
		// does not fail on an unknown source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** A 640x480 NV21 preview frame whose grey plane shows the code. */
	private static byte[] frame(BitMatrix code) {
		// An NV21 frame is 640 x 480 grey bytes plus half as many colour bytes, 460800 in all.
		// Everything starts white, and the colour part is never drawn on.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++)
				if (code.get(x, y))
					frame[(y + 40) * 640 + x + 20] = 0;
		return frame;
	}

	private static byte[] code128(String text) throws Exception {
		return frame(new Code128Writer().encode(text, BarcodeFormat.CODE_128, 600, 200));
	}

	private static Camera camera(Activity screen) {
		// Reads the screen's camera field by name, so renaming that field breaks these tests.
		return ReflectionHelpers.getField(screen, "camera");
	}

	@Test
	public void scanCameraHandsTheWaybillToTheGoodsTrace() throws Exception {
		pointAtServer();
		GoodsTraceActivity trace = Robolectric.buildActivity(GoodsTraceActivity.class).setup().get();
		trace.onClickScan(null);
		ShadowActivity.IntentForResult asked = shadowOf(trace).getNextStartedActivityForResult();
		ScanCameraActivity scan = Robolectric.buildActivity(ScanCameraActivity.class, asked.intent).setup().get();
		CameraPreview preview = (CameraPreview) ((FrameLayout) scan.findViewById(R.id.cameraPreview)).getChildAt(0);
		Camera camera = camera(scan);
		// Sized like the frames fed in below.
		preview.surfaceChanged(preview.getHolder(), 0, 640, 480);
		shadowOf(camera).invokePreviewCallback(code128("123456789"));
		// One read finishes the scan screen.
		assertTrue(scan.isFinishing());
		// Robolectric does not hand the result back itself, so it is delivered here by hand.
		shadowOf(trace).receiveResult(asked.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals("123456789", ((EditText) trace.findViewById(R.id.et_goodsTrace_wblcode)).getText().toString());
		// The waybill is then looked up on the test server, which answers that it does not exist.
		// The toast comes later, so it is waited for.
		await(() -> ShadowToast.getTextOfLatestToast());
		assertEquals("服务器请求异常：BDM-6301运单不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scanCameraTakesTheCameraAgainWhenItComesBack() throws Exception {
		ActivityController<ScanCameraActivity> screen = Robolectric.buildActivity(ScanCameraActivity.class).setup();
		// A full pause-to-resume round trip. The camera field is read only afterwards, so the
		// preview callback goes to the camera taken on return.
		ScanCameraActivity scan = screen.pause().stop().restart().start().resume().get();
		CameraPreview preview = (CameraPreview) ((FrameLayout) scan.findViewById(R.id.cameraPreview)).getChildAt(0);
		preview.surfaceChanged(preview.getHolder(), 0, 640, 480);
		shadowOf(camera(scan)).invokePreviewCallback(code128("123456789"));
		assertEquals("123456789", shadowOf(scan).getResultIntent().getStringExtra("barCode"));
	}

	@Test
	@Config(shadows = ShadowNoCamera.class)
	public void withoutACameraTheScreensStopInsteadOfCrashing() {
		assertTrue(Robolectric.buildActivity(ScanActivity.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(CameraScanActivity.class).setup().get().isFinishing());
		ScanCameraActivity scan = Robolectric.buildActivity(ScanCameraActivity.class).setup().get();
		// Must not throw when there is no camera.
		scan.findViewById(R.id.flashlightBtn).performClick();
	}

	@Test
	public void theScannerTakesContinuousFocusWhereTheCameraHasIt() {
		// Offers continuous-picture focus beside auto before the screen opens the camera.
		shadowOf(Camera.open().getParameters()).setSupportedFocusModes("auto", "continuous-picture");
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, camera(scan).getParameters().getFocusMode());
	}

	@Test
	public void scanActivityReadsAQrCode() throws Exception {
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		// The 300 x 300 QR code ends at row 340 of 480.
		shadowOf(camera(scan)).invokePreviewCallback(frame(new QRCodeWriter().encode("1234567890001", BarcodeFormat.QR_CODE, 300, 300)));
		assertEquals(4, shadowOf(scan).getResultCode());
		assertEquals("1234567890001", shadowOf(scan).getResultIntent().getStringExtra("barCode"));
	}

	@Test
	public void cameraScanReadsTheCodeThenKeepsThePhoto() throws Exception {
		CameraScanActivity scan = Robolectric.buildActivity(CameraScanActivity.class).setup().get();
		shadowOf(camera(scan)).invokePreviewCallback(code128("123456789"));
		assertEquals("123456789", ((TextView) scan.findViewById(R.id.scanText)).getText().toString());
		scan.findViewById(R.id.photoBut).performClick();
		Camera camera = camera(scan);
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// The photo is handed straight to the screen's pictureCallback, and any small valid JPEG
		// will do.
		scan.pictureCallback.onPictureTaken(jpeg.toByteArray(), camera);
		Intent result = shadowOf(scan).getResultIntent();
		assertEquals(4, shadowOf(scan).getResultCode());
		assertEquals("123456789", result.getStringExtra("barCode"));
		// The photo is kept as a non-empty file whose path comes back with the code.
		assertTrue(new File(result.getStringExtra("imagePath")).length() > 0);
	}
}
