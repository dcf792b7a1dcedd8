package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The delivery tables (schema.sql, "-- delivery"): the driver's delivery tasks (t_delivery_task;
 * status 0 undelivered, 1 signed by ticket, 2 signed by piece, 3 exception sign, 4 sent back), the
 * signs sent (t_sign_record) and the photos chosen for an exception sign (t_sign_photo). Tasks and
 * signs belong to the user who downloaded or made them.
 */
public class DeliveryDao {
	private static final String TAG = DeliveryDao.class.getSimpleName();

	static String userCode() {
		// Read on every call, so it follows a change of login.
		return PropertiesUtil.getProperties("loginInfo.userCode");
	}

	/** Every task of the logged-in user, whatever its status, newest delivery date first. */
	public List<SignDetailEntity> queryDeryInfoByAll() {
		return queryTasks("user_code = ?", userCode());
	}

	/** The tasks matching the condition (columns of t_delivery_task, values as ? args), newest first. */
	List<SignDetailEntity> queryTasks(String where, String... args) {
		List<SignDetailEntity> tasks = new ArrayList<SignDetailEntity>();
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		// The EXISTS column is 1 when t_address_collect holds a row for the task's waybill.
		try (Cursor cursor = db.rawQuery("SELECT detail_json, status, is_need_msg, EXISTS (SELECT 1 FROM t_address_collect"
				+ " WHERE bill_no = t_delivery_task.wbl_code) FROM t_delivery_task WHERE " + where
				+ " ORDER BY dery_date DESC, arrive_sheet_no", args)) {
			while (cursor.moveToNext()) {
				// The JSON holds the downloaded details. Status and is_need_msg come from their
				// own columns, since they change after download.
				SignDetailEntity task = JsonUtil.parseJsonToObject(SignDetailEntity.class, cursor.getString(0));
				task.setStatus(cursor.getInt(1));
				task.setIsNeedMSG(cursor.getString(2));
				if (cursor.getInt(3) == 1) {
					task.setIsCollectGps("Y");
				}
				tasks.add(task);
			}
		} catch (JsonParseException e) {
			Logger.e(TAG, e.getMessage());
		} finally {
			db.close();
		}
		return tasks;
	}

	/** Stores downloaded tasks for the user; one stored before keeps its status and takes the new details. */
	void saveTasks(List<SignDetailEntity> tasks, String userCode) {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		db.beginTransaction();
		try {
			for (SignDetailEntity task : tasks) {
				// A task without a delivery date gets the download time, so it still sorts and
				// counts by day.
				if (task.getDeryDate() == null) {
					task.setDeryDate(new Date());
				}
				ContentValues values = new ContentValues();
				values.put("wbl_code", task.getWblCode());
				values.put("user_code", userCode);
				values.put("dery_date", DateUtils.convertDateToString(task.getDeryDate()));
				values.put("detail_json", JsonUtil.parseObjectToJson(task));
				// Matched by arrival sheet alone, so a sheet stored under another user is moved to
				// this one and keeps its status.
				if (db.update("t_delivery_task", values, "arrive_sheet_no = ?", new String[] { task.getArriveSheetNo() }) == 0) {
					values.put("arrive_sheet_no", task.getArriveSheetNo());
					// Only a new task starts undelivered. An update leaves the status alone.
					values.put("status", 0);
					// A failed insert throws and rolls back the whole download.
					db.insertOrThrow("t_delivery_task", null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/** Keeps a sign the server took and gives the task of the arrival sheet its new status. */
	void saveSign(String operateCode, SignRecordEntity record, String arriveSheetNo, int status, String userCode) {
		ContentValues values = new ContentValues();
		// A record without an id gets a new one. With an id, replace overwrites the earlier sign
		// of that id.
		values.put("id", record.getId() == null ? UuidUtil.getUUID() : record.getId());
		values.put("operate_code", operateCode);
		values.put("arrive_sheet_no", arriveSheetNo);
		values.put("wbl_code", record.getWblCode());
		values.put("user_code", userCode);
		// The time of saving. querySigns matches its first ten characters against the day.
		values.put("sign_time", DateUtils.convertDateToString(new Date()));
		values.put("record_json", JsonUtil.parseObjectToJson(record));
		ContentValues state = new ContentValues();
		state.put("status", status);
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		db.beginTransaction();
		try {
			db.replaceOrThrow("t_sign_record", null, values);
			// In the same transaction, so the sign and the task status are stored together or not
			// at all.
			db.update("t_delivery_task", state, "arrive_sheet_no = ?", new String[] { arriveSheetNo });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/** The operation code and arrival sheet of each sign the user made on the day ("yyyy-MM-dd"). */
	List<String[]> querySigns(String userCode, String day) {
		List<String[]> signs = new ArrayList<String[]>();
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try (Cursor cursor = db.rawQuery("SELECT operate_code, arrive_sheet_no FROM t_sign_record WHERE user_code = ? AND substr(sign_time, 1, 10) = ?",
				new String[] { userCode, day })) {
			while (cursor.moveToNext()) {
				signs.add(new String[] { cursor.getString(0), cursor.getString(1) });
			}
		} finally {
			db.close();
		}
		return signs;
	}

	/** Marks the task of the waybill as notified by SMS. */
	void updateIsNeedMSG(String wblCode) {
		ContentValues values = new ContentValues();
		values.put("is_need_msg", "Y");
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			// Marks every task of the waybill, whichever user or arrival sheet it has.
			db.update("t_delivery_task", values, "wbl_code = ?", new String[] { wblCode });
		} finally {
			db.close();
		}
	}

	void savePhotos(String wblCode, String[] paths) {
		ContentValues values = new ContentValues();
		values.put("wbl_code", wblCode);
		values.put("paths_json", JsonUtil.parseObjectToJson(paths));
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			// A row clashing on the table's key is overwritten. Other failures throw.
			db.replaceOrThrow("t_sign_photo", null, values);
		} finally {
			db.close();
		}
	}

	/** The photo paths kept for the waybill; null when none are. */
	String[] queryPhotos(String wblCode) {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try (Cursor cursor = db.rawQuery("SELECT paths_json FROM t_sign_photo WHERE wbl_code = ?", new String[] { wblCode })) {
			// Only the first row is read.
			return cursor.moveToFirst() ? JsonUtil.parseJsonToObject(String[].class, cursor.getString(0)) : null;
		} catch (JsonParseException e) {
			Logger.e(TAG, e.getMessage());
			return null;
		} finally {
			db.close();
		}
	}
}
