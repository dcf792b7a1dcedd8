package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

/**
 * The check after login: asks the base data service (SYS_04) for base data newer than the version
 * the database holds, writes it into the database, then tells the login screen to go on (message 3).
 * A failed check keeps the data there is and goes on too.
 */
public class UpdateChecker {
	private static final String TAG = UpdateChecker.class.getSimpleName();
	/** Operation code of the base data download. */
	static final String BASE_DATA = "SYS_04";

	private final UpdateContext context;

	public UpdateChecker(UpdateContext context) {
		this.context = context;
	}

	/** Runs on the caller's thread; the TPS account loads the same base data. */
	public void checkUpdate(boolean isTPS) {
		try {
			// The version held is sent along; the answer carries tables only when newer data
			// exists.
			String have = PropertiesUtil.getProperties(PropertiesUtil.Key.BASE_DATA_VERSION);
			BaseData data = NetworkService.post(NetworkService.BASE, BASE_DATA, have, BaseData.class);
			if (data != null && data.tables != null) {
				send(1, null);
				send(2, "正在更新基础资料 " + data.version);
				write(data.tables);
				// The version is saved only after the write succeeded. A failed write keeps the
				// old version, so the next check asks again.
				PropertiesUtil.setProperties(PropertiesUtil.Key.BASE_DATA_VERSION, data.version);
			}
		} catch (final Exception e) {
			Logger.e(TAG, e.toString());
			// The toast is posted to the UI thread because this method runs on the caller's
			// thread.
			context.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context.activity, "基础资料更新失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		}
		// Message 3 is sent whether the check succeeded or failed, so the login always goes on.
		send(3, null);
	}

	/** Replaces the rows of each table sent. */
	private void write(Map<String, List<Map<String, String>>> tables) {
		// Starting at 1 avoids dividing by zero and keeps percent below 100 until the end. For
		// example, 99 rows give 100, so the last row reports 99.
		int rows = 1;
		for (List<Map<String, String>> table : tables.values()) {
			rows += table.size();
		}
		int done = 0;
		int percent = 0;
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		db.beginTransaction();
		try {
			for (Map.Entry<String, List<Map<String, String>>> table : tables.entrySet()) {
				// Every table sent is emptied before its rows are written. All of it is in one
				// transaction, so a failure keeps the old data.
				db.delete(table.getKey(), null, null);
				for (Map<String, String> row : table.getValue()) {
					ContentValues values = new ContentValues();
					for (Map.Entry<String, String> column : row.entrySet()) {
						values.put(column.getKey(), column.getValue());
					}
					db.insertOrThrow(table.getKey(), null, values);
					// A percent is sent only when it changes, so at most about a hundred messages
					// go out.
					if (++done * 100 / rows != percent) {
						percent = done * 100 / rows;
						send(6, String.valueOf(percent));
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	private void send(int what, Object obj) {
		context.handler.sendMessage(Message.obtain(context.handler, what, obj));
	}

	/** The base data service's answer: its version, and every table's rows when ours is older. */
	static class BaseData {
		String version;
		Map<String, List<Map<String, String>>> tables;
	}
}
