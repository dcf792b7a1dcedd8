package com.sybero.async.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import unnamed.DatabaseHelper;
import unnamed.DeliveryTaskService;
import unnamed.Logger;
import unnamed.NetworkException;
import unnamed.NetworkService;

/**
 * The background work of AsyncInitService: sends the requests kept on the device by
 * NetworkService.postDataByaSync (table t_async_request) and pulls the driver's delivery tasks.
 */
public class AsyncDataSync {
	private static final String TAG = "AsyncDataSync";

	/**
	 * Sends each kept request, oldest first, and drops it once the server accepted it; one that
	 * fails stays for the next pass. Returns how many were sent.
	 */
	public int postAsyncDataToService() {
		List<String[]> requests = new ArrayList<String[]>();
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			Cursor cursor = db.rawQuery("SELECT id, operate_code, request_json FROM t_async_request"
					+ " ORDER BY create_time, rowid", null);
			while (cursor.moveToNext()) {
				requests.add(new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2) });
			}
			cursor.close();
		} finally {
			db.close();
		}
		int sent = 0;
		for (String[] request : requests) {
			try {
				NetworkService.postStoredRequest(request[0], request[1], request[2]);
			} catch (NetworkException e) {
				Logger.e(TAG, request[1] + " " + request[0] + ": " + e.getMessage());
				continue;
			}
			db = DatabaseHelper.openDatabase();
			try {
				// a request kept again under the same id while this one was sent stays
				db.delete("t_async_request", "id = ? AND request_json IS ?", new String[] { request[0], request[2] });
			} finally {
				db.close();
			}
			sent++;
		}
		return sent;
	}

	/** Downloads and keeps the delivery tasks dispatched to the truck; returns how many came. */
	public int refreshDeryTask() {
		return new DeliveryTaskService().queryDeryTaskListFromNet();
	}
}
