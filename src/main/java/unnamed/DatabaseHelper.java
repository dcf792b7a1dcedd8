package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's SQLite database. Every table is declared in assets/db/schema.sql; each open creates
 * the missing ones when the schema changed since the database last saw it.
 */
public class DatabaseHelper {
	private static final String TAG = DatabaseHelper.class.getSimpleName();

	/** The database file; set again on each open, so it follows the current storage. */
	public static String dbPath = path();

	private static List<String> schema;

	private static String path() {
		// The file name is appended directly to the text of baseDBFile().
		return FileUtil.baseDBFile() + "sybero.db";
	}

	/** A new connection to the app's database with every table in place; the caller closes it. */
	public static SQLiteDatabase openDatabase() {
		dbPath = path();
		// openOrCreateDatabase cannot create a file in a missing folder, so the folders are made
		// first.
		new File(dbPath).getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		List<String> statements = schema();
		// The schema's hash with the low bit set, so it is never 0, the version of a new database.
		// For example, hash 0 gives 1. Any change to schema.sql runs all statements again.
		int version = statements.hashCode() | 1;
		if (db.getVersion() != version) {
			// Statements run again on an existing database, so each must tolerate its table
			// already existing. A failing one rolls back the version too, and the next open
			// retries.
			db.beginTransaction();
			try {
				for (String sql : statements) {
					db.execSQL(sql);
				}
				db.setVersion(version);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		return db;
	}

	/** Creates the database and its tables. */
	public static void updateDB() {
		openDatabase().close();
	}

	/** Deletes the database, and with it the version of the base data it held. */
	public static void delete() {
		dbPath = path();
		SQLiteDatabase.deleteDatabase(new File(dbPath));
		// Cleared so the next login loads base data into the new, empty database.
		PropertiesUtil.setProperties(PropertiesUtil.Key.BASE_DATA_VERSION, "");
	}

	/** The statements of schema.sql, comment lines left out. */
	static synchronized List<String> schema() {
		// Read once and kept for the life of the process.
		if (schema == null) {
			List<String> statements = new ArrayList<String>();
			try (InputStream in = DeviceUtil.app().getAssets().open("db/schema.sql")) {
				StringBuilder text = new StringBuilder();
				for (String line : NetworkService.read(in).split("\n")) {
					// Only whole lines starting with -- are dropped. A -- after a statement on the
					// same line stays.
					if (!line.trim().startsWith("--")) {
						text.append(line).append('\n');
					}
				}
				// Split on every ;, so no statement may hold a ; of its own, such as inside a
				// string.
				for (String sql : text.toString().split(";")) {
					if (!sql.trim().isEmpty()) {
						statements.add(sql.trim());
					}
				}
			} catch (IOException e) {
				Logger.e(TAG, e.toString());
			}
			schema = Collections.unmodifiableList(statements);
		}
		return schema;
	}
}
