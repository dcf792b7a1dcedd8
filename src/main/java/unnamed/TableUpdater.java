package unnamed;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Brings the tables of a database made by an older version up to schema.sql: adds the columns it
 * lacks.
 */
public class TableUpdater {
	private static final String TAG = TableUpdater.class.getSimpleName();
	/**
	 * Only CREATE TABLE IF NOT EXISTS statements match; other statements are left alone. DOTALL
	 * lets the column list span lines, and the greedy group runs to the last ")".
	 */
	private static final Pattern CREATE = Pattern.compile(
			"CREATE\\s+TABLE\\s+IF\\s+NOT\\s+EXISTS\\s+(\\w+)\\s*\\((.*)\\)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern CONSTRAINT = Pattern.compile(
			"(PRIMARY|UNIQUE|FOREIGN|CHECK|CONSTRAINT)\\b.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	public static void updateDB() {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			for (String sql : DatabaseHelper.schema()) {
				Matcher create = CREATE.matcher(sql);
				if (create.matches()) {
					addMissingColumns(db, create.group(1), create.group(2));
				}
			}
		} finally {
			db.close();
		}
	}

	private static void addMissingColumns(SQLiteDatabase db, String table, String columns) {
		Set<String> present = new HashSet<String>();
		// Column 1 of table_info is the column name. It is lowercased because SQLite names ignore
		// case.
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (cursor.moveToNext()) {
			present.add(cursor.getString(1).toLowerCase());
		}
		cursor.close();
		// Commas inside parentheses, as in DECIMAL(10,2), are not split on.
		int depth = 0;
		int start = 0;
		for (int i = 0; i <= columns.length(); i++) {
			// A comma is assumed after the end, so the last column is also handled.
			char c = i < columns.length() ? columns.charAt(i) : ',';
			depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			if (c == ',' && depth == 0) {
				String column = columns.substring(start, i).trim();
				start = i + 1;
				String name = column.split("\\s+")[0];
				// Constraint clauses are skipped because ADD COLUMN cannot add them.
				if (!column.isEmpty() && !CONSTRAINT.matcher(column).matches() && !present.contains(name.toLowerCase())) {
					try {
						db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
					} catch (SQLException e) {
						Logger.e(TAG, table + "." + name + ": " + e.getMessage());
					}
				}
			}
		}
	}
}
