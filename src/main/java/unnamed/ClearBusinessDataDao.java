package unnamed;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Clears old business data: the rows of each table listed in assets clear/clearBusinessDate.txt
 * whose time column ("yyyy-MM-dd HH:mm:ss") is older than its days, and the waybill pictures and
 * their upload pieces (FileUtil.baseFile() + "waybill_pic/", "upload/") that no kept row names and
 * that were not made today.
 */
public class ClearBusinessDataDao {
	/** The column of the upload file table that holds a picture's path. */
	static final String PATH_COLUMN = "FPATH";

	public void clearBusinessData(List<BusinessDataClear> clears) throws ServiceException {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			// One failing table stops the rest; rows already deleted stay deleted.
			for (BusinessDataClear clear : clears) {
				Calendar cutoff = Calendar.getInstance();
				// e.g. clearDay 7 deletes rows more than seven days older than now, at the current
				// time of day.
				cutoff.add(Calendar.DATE, -clear.getClearDay());
				// Text comparison orders right only because both sides use "yyyy-MM-dd HH:mm:ss".
				int rows = db.delete(clear.getTableName(), clear.getTimeColumn() + " < ?",
						new String[] { DateUtils.convertDateToString(cutoff.getTime()) });
				Logger.i("ClearBusinessDataDao", clear.getTableName() + ": " + rows);
			}
		} catch (SQLException e) {
			throw new ServiceException("清理业务数据失败", e);
		} finally {
			db.close();
		}
	}

	/** The picture paths that the rows of the table hold. */
	public List<String> queryAllImagePath(String tableName) {
		List<String> paths = new ArrayList<String>();
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			// The table name goes into the SQL as is and must have an FPATH column; on failure the
			// list may be empty or partial.
			Cursor cursor = db.rawQuery("SELECT " + PATH_COLUMN + " FROM " + tableName, null);
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		} catch (SQLException e) {
			Logger.e("ClearBusinessDataDao", e.toString());
		} finally {
			db.close();
		}
		return paths;
	}

	/** Deletes the pictures and pieces older than today that are not among the paths still in use. */
	public void clearHistoricalPictures(List<String> inUse) {
		Set<String> keep = new HashSet<String>();
		for (String path : inUse) {
			if (path != null) {
				// Absolute paths, so relative and absolute forms of one file match.
				keep.add(new File(path).getAbsolutePath());
			}
		}
		// Midnight today: files changed today are kept even when no row names them.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		for (String folder : new String[] { "waybill_pic", "upload" }) {
			clear(new File(FileUtil.baseFile() + folder), keep, today.getTimeInMillis());
		}
	}

	private void clear(File file, Set<String> keep, long before) {
		// Read before the children are deleted, since deleting them changes the folder's time.
		long modified = file.lastModified();
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				clear(child, keep, before);
			}
			// A folder goes only when empty and last changed before today; this can delete the top
			// folders too.
			if (file.list().length == 0 && modified < before) {
				file.delete();
			}
		} else if (file.isFile() && file.lastModified() < before && !keep.contains(file.getAbsolutePath())) {
			file.delete();
		}
	}
}
