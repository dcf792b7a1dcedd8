package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL on the app's database: each call opens it and closes it again.
 */
public final class AcceptDb {

	private AcceptDb() {
	}

	/** The rows the query gives, each as the text of its columns; a null argument matches as "". */
	public static List<String[]> rows(String sql, String... args) {
		// Null arguments become "" in the caller's own array, so a reused varargs array is changed
		// too.
		for (int i = 0; i < args.length; i++) {
			args[i] = args[i] == null ? "" : args[i];
		}
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		// The cursor closes at the end of the try block; the finally then closes the database,
		// also when the query throws.
		try (Cursor cursor = db.rawQuery(sql, args)) {
			List<String[]> rows = new ArrayList<String[]>();
			while (cursor.moveToNext()) {
				String[] row = new String[cursor.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = cursor.getString(i);
				}
				rows.add(row);
			}
			return rows;
		} finally {
			db.close();
		}
	}

	/** The first column of the first row; "" when there is none. */
	static String value(String sql, String... args) {
		List<String[]> rows = rows(sql, args);
		return rows.isEmpty() || rows.get(0)[0] == null ? "" : rows.get(0)[0];
	}

	static int count(String sql, String... args) {
		String value = value(sql, args);
		// Numbers may come back as text such as "3" or "3.0"; both parse as a double, and the cast
		// drops any fraction ("2.9" gives 2).
		return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
	}

	static void exec(String sql, Object... args) {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			db.execSQL(sql, args);
		} finally {
			db.close();
		}
	}

	/** The first column of each row read as JSON of the type; rows that do not read are left out. */
	static <T> List<T> objects(Class<T> type, String sql, String... args) {
		List<T> objects = new ArrayList<T>();
		for (String[] row : rows(sql, args)) {
			try {
				// A row that does not parse is logged and skipped, so one bad row does not cost
				// the rest.
				T object = JsonUtil.parseJsonToObject(type, row[0]);
				if (object != null) {
					objects.add(object);
				}
			} catch (JsonParseException e) {
				Logger.e("AcceptDb", e.getMessage());
			}
		}
		return objects;
	}
}
