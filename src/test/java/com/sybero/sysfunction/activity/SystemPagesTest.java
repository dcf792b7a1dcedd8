package com.sybero.sysfunction.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sybero.CourierTesting;
import com.sybero.R;
import com.sybero.system.flowstatistics.FlowStatisticsActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

import unnamed.DatabaseHelper;

/** The flow statistics, online learning and QR code pages. */
@RunWith(RobolectricTestRunner.class)
public class SystemPagesTest extends CourierTesting {

	@Test
	public void flowStatisticsShowTheMobileDataUsedSinceTheLastLook() {
		// The first opening records 5000 received bytes as the starting point.
		ShadowTrafficStats.setMobileRxBytes(5000);
		ShadowTrafficStats.setMobileTxBytes(0);
		Robolectric.buildActivity(FlowStatisticsActivity.class).setup();
		// Since that point, 2 MiB are received and 1 MiB sent: 3 MiB in all, shown as "3.0 M" for
		// today.
		ShadowTrafficStats.setMobileRxBytes(5000 + 2 * 1024 * 1024);
		ShadowTrafficStats.setMobileTxBytes(1024 * 1024);
		FlowStatisticsActivity screen = Robolectric.buildActivity(FlowStatisticsActivity.class).setup().get();
		LinearLayout table = screen.findViewById(R.id.flow_statistics_table);
		// Seven days are listed with today first. The day before has no traffic, so it shows "0.0
		// M".
		assertEquals(7, table.getChildCount());
		LinearLayout today = (LinearLayout) table.getChildAt(0);
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), ((TextView) today.getChildAt(0)).getText().toString());
		assertEquals("3.0 M", ((TextView) today.getChildAt(1)).getText().toString());
		assertEquals("0.0 M", ((TextView) ((LinearLayout) table.getChildAt(1)).getChildAt(1)).getText().toString());
		// The totals show whole megabytes without a decimal.
		assertEquals("3 M", text(screen, R.id.et_flow));
		assertEquals("3 M", text(screen, R.id.et_flow_month));
	}

	@Test
	public void theMonthCountsOnlyItsOwnDays() {
		// Day 1 minus one day is the last day of the previous month, for example 1 March becomes
		// the last day of February.
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.set(Calendar.DAY_OF_MONTH, 1);
		lastMonth.add(Calendar.DATE, -1);
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		db.execSQL("INSERT INTO t_flow_statistics (t_time, t_total) VALUES (?, ?)",
				new Object[] { new SimpleDateFormat("yyyy-MM-dd").format(lastMonth.getTime()), 1024 * 1024 });
		db.close();
		FlowStatisticsActivity screen = Robolectric.buildActivity(FlowStatisticsActivity.class).setup().get();
		// The 1 MiB stored on that day must not count in this month's total.
		assertEquals("0 M", text(screen, R.id.et_flow_month));
	}

	@Test
	public void onlineLearningOpensTheServersLearningPage() throws Exception {
		pointAtServer();
		OnlineLearningActivity screen = Robolectric.buildActivity(OnlineLearningActivity.class).setup().get();
		String url = shadowOf((WebView) screen.findViewById(R.id.webview_online_learn)).getLastLoadedUrl();
		// The learning page is the server address plus /wk/learning.
		assertEquals("http://127.0.0.1:" + server.port() + "/wk/learning", url);
	}

	@Test
	public void backWithNoPageToGoBackToClosesTheLearningScreen() {
		pointAtServer();
		OnlineLearningActivity screen = Robolectric.buildActivity(OnlineLearningActivity.class).setup().get();
		// A full back press, down then up, with no page history must close the screen.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theQrCodeCarriesTheAppPackageAddress() throws Exception {
		pointAtServer();
		CreateQRcodeActivity screen = Robolectric.buildActivity(CreateQRcodeActivity.class).setup().get();
		Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();
		// Copies the drawn code's pixels so ZXing can decode it and compare the text.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		assertEquals("http://127.0.0.1:" + server.port() + "/wk/package", new QRCodeReader().decode(image).getText());
	}

	@Test
	public void withoutServerNoQrCodeIsDrawn() {
		// No server was set here, so the image stays empty.
		CreateQRcodeActivity screen = Robolectric.buildActivity(CreateQRcodeActivity.class).setup().get();
		assertNull(((ImageView) screen.findViewById(R.id.iv_qr_image)).getDrawable());
	}
}
