package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sybero.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records kept on the device for the system screens: the paired Bluetooth printer (table
 * t_bluetooth), the push notices (table t_push_message, status 0 new, 1 read) and the counts the
 * menu grid shows on its cells.
 */
public class DataManager {
	/** Per menu title: what waits in the modules' tables (? is the logged-in user). */
	private static final Object[][] COUNTS = {
			{ R.string.menu_order_query, "SELECT COUNT(*) FROM t_acct_order WHERE " + BillingDao.TO_PICK_UP },
			{ R.string.img_back, "SELECT COUNT(*) FROM t_img_back" },
			{ R.string.menu_rcv_printlist, "SELECT COUNT(*) FROM t_label_print WHERE user_code = ? AND status = '待打印'" },
			{ R.string.menu_nomal_fileupload,
					"SELECT COUNT(DISTINCT wblcode) FROM T_ANDROID_UPLOADFILEINFO WHERE user_code = ? AND status = 0" },
			{ R.string.menu_delivery_task, "SELECT COUNT(*) FROM t_delivery_task WHERE user_code = ? AND status = 0" },
			{ R.string.reprint_ewaybill, "SELECT COUNT(*) FROM t_eway_print WHERE IFNULL(print_status, '') <> 'ed'" } };

	/**
	 * The counts of the menu cells, by title: orders to pick up, returned image billings, labels
	 * to print, billings to upload, undelivered tasks, e-waybills not fully printed.
	 */
	public Map<Integer, Integer> queryCountNumber() {
		Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		String userCode = PropertiesUtil.getProperties("loginInfo.userCode");
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			for (Object[] count : COUNTS) {
				String sql = (String) count[1];
				try {
					// Only queries with ? get the user code. The others count across all users.
					Cursor cursor = db.rawQuery(sql, sql.contains("?") ? new String[] { userCode } : null);
					counts.put((Integer) count[0], cursor.moveToFirst() ? cursor.getInt(0) : 0);
					cursor.close();
				} catch (SQLException e) {
					Logger.e("DataManager", e.getMessage());
				}
			}
		} finally {
			// Closed even when a count throws something other than SQLException.
			db.close();
		}
		return counts;
	}

	/** The paired printer, or null. */
	public BluetoothEntity queryBluetooth() {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		// Only the first row is read, so any extra rows are ignored.
		Cursor cursor = db.rawQuery("SELECT address, name, status FROM t_bluetooth LIMIT 1", null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			BluetoothEntity entity = new BluetoothEntity();
			entity.setAddress(cursor.getString(0));
			entity.setName(cursor.getString(1));
			entity.setStatus(cursor.getString(2));
			return entity;
		} finally {
			cursor.close();
			db.close();
		}
	}

	public void insertBluetooth(BluetoothEntity entity) {
		ContentValues values = new ContentValues();
		values.put("address", entity.getAddress());
		values.put("name", entity.getName());
		values.put("status", entity.getStatus());
		write("t_bluetooth", values);
	}

	public void deleteBluetooth() {
		// A null where clause deletes every row.
		delete("t_bluetooth", null);
	}

	public void saveMessage(PushMessageEntity entity) {
		ContentValues values = new ContentValues();
		values.put("uuid", entity.getUuid());
		values.put("title", entity.getTitle());
		values.put("content", entity.getContent());
		values.put("status", entity.getStatus());
		values.put("push_date", entity.getPushDate());
		write("t_push_message", values);
	}

	/** The notices, newest first. */
	public List<PushMessageEntity> queryPushMessEntity() {
		List<PushMessageEntity> list = new ArrayList<PushMessageEntity>();
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		Cursor cursor = db.rawQuery("SELECT uuid, title, content, status, push_date FROM t_push_message"
				+ " ORDER BY push_date DESC, rowid DESC", null);
		try {
			while (cursor.moveToNext()) {
				PushMessageEntity entity = new PushMessageEntity();
				entity.setUuid(cursor.getString(0));
				entity.setTitle(cursor.getString(1));
				entity.setContent(cursor.getString(2));
				entity.setStatus(cursor.getInt(3));
				entity.setPushDate(cursor.getString(4));
				list.add(entity);
			}
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}

	/** Marks a notice that was new (status 0) as read. */
	public void updateMessageStatus(int status, String uuid) {
		ContentValues values = new ContentValues();
		// Only 0 becomes 1. Any other status is written back unchanged.
		values.put("status", status == 0 ? 1 : status);
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			db.update("t_push_message", values, "uuid = ?", new String[] { uuid });
		} finally {
			db.close();
		}
	}

	public void deleteMessage(String uuid) {
		delete("t_push_message", "uuid = ?", uuid);
	}

	public void deleteMessageByTitle(String title) {
		// Every notice with that title goes, whatever its uuid or status.
		delete("t_push_message", "title = ?", title);
	}

	private static void write(String table, ContentValues values) {
		// Each call opens and closes its own connection.
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			// A row clashing with a unique or primary key is replaced. A failed write is reported
			// by a -1 return, not by throwing.
			db.replace(table, null, values);
		} finally {
			db.close();
		}
	}

	/**
	 * With no args the array is empty, which fits a where clause with no ?.
	 */
	private static void delete(String table, String where, String... args) {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			db.delete(table, where, args);
		} finally {
			db.close();
		}
	}
}
