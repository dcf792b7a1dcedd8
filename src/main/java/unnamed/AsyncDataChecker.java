package unnamed;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Tells how many requests kept on the device (NetworkService.postDataByaSync) are still to be
 * sent.
 */
public class AsyncDataChecker {

	public static int checkAsyncData() {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			// Counts every row of t_async_request; each row is a request not yet sent.
			return (int) DatabaseUtils.queryNumEntries(db, "t_async_request");
		} finally {
			db.close();
		}
	}
}
