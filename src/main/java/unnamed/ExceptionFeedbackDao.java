package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The exception feedbacks waiting on the device to be sent (OCB_04): table t_exception_feedback,
 * one JSON detail (an ExceptionFeedbackEntity) per id.
 */
public class ExceptionFeedbackDao {

	/** The waiting details, oldest first. */
	public List<String> selectAllDetail() {
		List<String> details = new ArrayList<String>();
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		// rowid breaks ties in create_time, so feedbacks stored in the same instant keep their
		// insert order.
		Cursor cursor = db.rawQuery("SELECT detail FROM t_exception_feedback ORDER BY create_time, rowid", null);
		try {
			while (cursor.moveToNext()) {
				details.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
			db.close();
		}
		return details;
	}

	/** Removes the feedback with the id, when there is one. */
	public void deleteIdWhetherExist(String id) {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			// A missing id deletes nothing and is not an error; every row with the id is removed.
			db.delete("t_exception_feedback", "id = ?", new String[] { id });
		} finally {
			db.close();
		}
	}
}
