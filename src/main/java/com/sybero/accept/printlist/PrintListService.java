package com.sybero.accept.printlist;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sybero.accept.domain.WaybillDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import unnamed.AcceptDb;
import unnamed.DatabaseHelper;
import unnamed.JsonParseException;
import unnamed.JsonUtil;
import unnamed.Logger;
import unnamed.NetworkException;
import unnamed.NetworkService;
import unnamed.WaybillRequest;

/**
 * Fetches the details of image-billed waybills that the server has entered (WICS_03), keeps them
 * (table t_waybill_detail) and moves their labels from waiting for input to waiting for print.
 */
public class PrintListService {
	private static final String TAG = "PrintListService";
	static final String TABLE = "t_waybill_detail";

	/**
	 * Asks the server for the waybill's details and keeps them. The handler, if any, then gets
	 * message 2 with the waybill under "wblcode" and message 21; or, when they can't be had, -3 with
	 * the reason under "other".
	 */
	public void queryWaybillDetailEntity(String wblcode, Handler handler) {
		WaybillRequest request = new WaybillRequest();
		request.setWaybillNo(wblcode);
		try {
			WaybillDetail detail = NetworkService.postDataBySyncForWics2("WICS_03", request, WaybillDetail.class);
			if (detail == null) {
				throw new NetworkException("运单" + wblcode + "尚未录入");
			}
			save(wblcode, detail);
			send(handler, 2, "wblcode", wblcode);
			send(handler, 21, null, null);
		} catch (NetworkException e) {
			Logger.e(TAG, e.toString());
			send(handler, -3, "other", e.getMessage());
		}
	}

	/** The kept details of the waybill, null when there are none. */
	public WaybillDetail queryWaybillDetail(String wblcode) {
		List<String[]> rows = AcceptDb.rows("SELECT detail_json FROM " + TABLE + " WHERE wblcode = ?", wblcode);
		try {
			return rows.isEmpty() ? null : JsonUtil.parseJsonToObject(WaybillDetail.class, rows.get(0)[0]);
		} catch (JsonParseException e) {
			Logger.e(TAG, e.toString());
			return null;
		}
	}

	private void save(String wblcode, WaybillDetail detail) throws NetworkException {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("wblcode", wblcode);
			values.put("detail_json", JsonUtil.parseObjectToJson(detail));
			values.put("create_time", new SimpleDateFormat(JsonUtil.DATE_PATTERN).format(new Date()));
			db.replaceOrThrow(TABLE, null, values);
			ContentValues label = new ContentValues();
			label.put("pieces", detail.getPieces());
			label.put("status", PrintLabelService.WAIT_PRINT);
			db.update(PrintLabelService.TABLE, label, "wblcode = ? AND status = ?", new String[] { wblcode, PrintLabelService.WAIT_INPUT });
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			throw new NetworkException("运单明细保存失败：" + e.getMessage(), e);
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	private static void send(Handler handler, int what, String key, String value) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what);
			if (key != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(key, value);
				msg.setData(bundle);
			}
			handler.sendMessage(msg);
		}
	}
}
