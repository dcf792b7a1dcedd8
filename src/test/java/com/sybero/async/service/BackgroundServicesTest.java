package com.sybero.async.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.widget.Spinner;

import com.sybero.CourierTesting;
import com.sybero.R;
import com.sybero.accept.activity.AcctNotorderInputActivity;
import com.sybero.accept.domain.OrderScanEntity;
import com.sybero.basic.information.service.BaseInfoInitService;
import com.sybero.sysfunction.ExpressApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import stub.server.AcceptOperations;
import unnamed.DatabaseHelper;
import unnamed.FileUtil;
import unnamed.NetworkService;
import unnamed.PropertiesUtil;

/** The background services: kept requests sent and old data cleared; dictionaries loaded after login. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest extends CourierTesting {
	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@After
	public void stopThreads() {
		// Stops the service's threads so they do not run into the next test.
		AsyncInitService.closeThread();
	}

	/**
	 * A kept scan request that sets the order to WAYBILL; the id is also the request row's id.
	 */
	private static OrderScanEntity scan(String orderCode) {
		OrderScanEntity scan = new OrderScanEntity();
		scan.setId(orderCode + "-scan");
		scan.setOrderCode(orderCode);
		scan.setOrderStatus("WAYBILL");
		return scan;
	}

	/**
	 * An upload record with status 1, created age milliseconds ago.
	 */
	private static void upload(SQLiteDatabase db, String wblcode, String path, long age) {
		ContentValues row = new ContentValues();
		row.put("wblcode", wblcode);
		row.put("block_num", 1);
		row.put("fpath", path);
		row.put("status", 1);
		row.put("CREATE_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - age)));
		db.insert("T_ANDROID_UPLOADFILEINFO", null, row);
	}

	private static File picture(String name) throws Exception {
		File file = new File(FileUtil.baseFile() + "waybill_pic/" + name);
		file.getParentFile().mkdirs();
		file.createNewFile();
		// Both files are 10 days old, so only the upload record's age decides which one is
		// cleared.
		file.setLastModified(System.currentTimeMillis() - 10 * DAY);
		return file;
	}

	private static int count(String sql) {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try (Cursor cursor = db.rawQuery(sql, null)) {
			// Returns -1 when the query yields no row.
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			db.close();
		}
	}

	@Test
	public void theAsyncServiceSendsKeptRequestsAndClearsOldUploads() throws Exception {
		pointAtServer();
		PropertiesUtil.setProperties("loginInfo.userCode", "10001");
		ExpressApplication.getInstance().getPdaInfo().setUserCode("10001");
		AcceptOperations.of(server).addOrder("10001", "DD01");
		// Only DD01 exists on the server, so only its request can succeed and leave the queue.
		NetworkService.postDataByaSync("DD01-scan", "ACCT_04", scan("DD01"));
		NetworkService.postDataByaSync("DD99-scan", "ACCT_04", scan("DD99"));
		File old = picture("111111111.jpg");
		File kept = picture("222222222.jpg");
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		// The 8-day record is cleared together with its file; the fresh one stays.
		upload(db, "111111111", old.getPath(), 8 * DAY);
		upload(db, "222222222", kept.getPath(), 0);
		db.close();

		Robolectric.buildService(AsyncInitService.class).create().startCommand(0, 1);
		await(() -> "WAYBILL".equals(AcceptOperations.of(server).order("DD01").get("orderStatus").getAsString())
				&& count("SELECT COUNT(*) FROM t_async_request") == 1 && !old.exists());
		// The request left is the one for the unknown order.
		assertEquals(1, count("SELECT COUNT(*) FROM t_async_request WHERE id = 'DD99-scan'"));
		assertEquals(1, count("SELECT COUNT(*) FROM T_ANDROID_UPLOADFILEINFO WHERE wblcode = '222222222'"));
		assertEquals(1, count("SELECT COUNT(*) FROM T_ANDROID_UPLOADFILEINFO"));
		assertTrue(kept.exists());
	}

	@Test
	public void afterLoginTheBaseInfoServiceGivesTheScreensTheDictionaries() throws Exception {
		server.state.addUser("10001", "pw10001", "张三", "D1", "一部");
		// Two entries of one type; the spinner lists both and selects the first.
		dicts("PDA_TRANS_TYPE", "JZKH", "精准卡航", "PDA_TRANS_TYPE", "JZQH", "精准汽运");
		login("10001");
		AcctNotorderInputActivity input = Robolectric.buildActivity(AcctNotorderInputActivity.class).setup().get();
		Spinner types = input.findViewById(R.id.notorder_input_transport_type);
		assertEquals(2, types.getCount());
		assertEquals("精准卡航", types.getSelectedItem().toString());
	}

	@Test
	public void aSecondStartWhileTheFirstLoadsKeepsTheDatabaseOpenForIt() throws Exception {
		ServiceController<BaseInfoInitService> controller = Robolectric.buildService(BaseInfoInitService.class).create();
		BaseInfoInitService service = controller.get();
		// Read by reflection: the handler that receives the end of a load, and the database the
		// loads share.
		Handler handler = ReflectionHelpers.getField(service, "handler");
		SQLiteDatabase db = ReflectionHelpers.getField(service, "database");
		synchronized (db) { // the first loader's queries wait until startCommand has idled the main looper
			controller.startCommand(0, 1);
		}
		for (int i = 0; !handler.hasMessages(1); i++) { // the first loader is done, its end not handled yet
			assertTrue(i < 3000);
			Thread.sleep(10);
		}
		synchronized (db) { // the second loader's queries wait until the first one's end is handled
			controller.startCommand(0, 2);
			shadowOf(Looper.getMainLooper()).idle();
			// The database is kept open while the second load still needs it.
			assertTrue(db.isOpen());
		}
		await(() -> shadowOf(service).isStoppedBySelf());
		// The database is closed only once the service has stopped itself.
		assertFalse(db.isOpen());
	}
}
