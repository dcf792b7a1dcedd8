package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import java.util.List;

/**
 * The e-waybill scan tasks on the device: the open task with its waybills and scanned labels
 * (tables t_eway_task, t_eway_waybill, t_eway_label), kept until it is submitted, and the label
 * data of the submitted waybills with the pieces printed so far (table t_eway_print).
 */
public class TaskDao {

	/** True when no task is open. */
	public boolean isNull() {
		return openTask() == null;
	}

	/** Opens a task for the receiving department (none in bus mode). */
	public void createTask(String taskCode, DictItem dept) {
		ContentValues values = new ContentValues();
		values.put("task_code", taskCode);
		// In bus mode there is no department, so both columns stay NULL.
		values.put("dept_code", dept == null ? null : dept.getDictCode());
		values.put("dept_name", dept == null ? null : dept.getDictName());
		values.put("create_time", DateUtils.convertDateToString(new Date()));
		insert("t_eway_task", values);
	}

	/** The open task with its waybills; null when there is none. */
	public TaskSummary openTask() {
		// If several tasks are open, the latest created one counts.
		List<TaskSummary> tasks = tasks("finish_time IS NULL");
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	/** The submitted tasks with their waybills, the latest first. */
	public List<TaskSummary> selectFinish() {
		return tasks("finish_time IS NOT NULL");
	}

	private List<TaskSummary> tasks(String where) {
		List<TaskSummary> tasks = ServiceQueryHelper.query(TaskSummary.class,
				"SELECT * FROM t_eway_task WHERE " + where + " ORDER BY create_time DESC");
		for (TaskSummary task : tasks) {
			task.setList(ServiceQueryHelper.query(Waybill.class,
					"SELECT * FROM t_eway_waybill WHERE task_code = ? ORDER BY rowid", task.getTaskCode()));
		}
		return tasks;
	}

	/** True when the label was scanned into the task already. */
	public boolean hasLabel(String taskCode, String labelCode) {
		return ServiceQueryHelper.value("SELECT 1 FROM t_eway_label WHERE task_code = ? AND label_code = ?", taskCode,
				labelCode) != null;
	}

	/**
	 * Adds a scanned label of the waybill to the task, with the waybill when it is new; the waybill
	 * keeps the first known count of the pieces it should have (null: not known), and its pieces
	 * become at least its number of labels.
	 */
	public void addLabel(String taskCode, String wblCode, String labelCode, String totalPieces) {
		ContentValues label = new ContentValues();
		label.put("task_code", taskCode);
		label.put("wbl_code", wblCode);
		label.put("label_code", labelCode);
		label.put("scan_time", DateUtils.convertDateToString(new Date()));
		ContentValues waybill = new ContentValues();
		waybill.put("task_code", taskCode);
		waybill.put("wbl_code", wblCode);
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			// Both inserts skip a row that clashes with one already kept, so a re-scan adds
			// nothing.
			db.insertWithOnConflict("t_eway_waybill", null, waybill, SQLiteDatabase.CONFLICT_IGNORE);
			db.insertWithOnConflict("t_eway_label", null, label, SQLiteDatabase.CONFLICT_IGNORE);
			// This runs after both inserts, so the count includes the new label. IFNULL keeps the
			// first known total. MAX keeps pieces from dropping: 5 pieces with 3 labels stays 5,
			// and 2 pieces with 3 labels becomes 3.
			db.execSQL("UPDATE t_eway_waybill SET total_pieces = IFNULL(total_pieces, ?), pieces = MAX(pieces,"
					+ " (SELECT COUNT(*) FROM t_eway_label l WHERE l.task_code = t_eway_waybill.task_code"
					+ " AND l.wbl_code = t_eway_waybill.wbl_code)) WHERE task_code = ? AND wbl_code = ?",
					new Object[] { totalPieces, taskCode, wblCode });
		} finally {
			db.close();
		}
	}

	/** The labels of the waybill scanned into the open task. */
	public List<String> selectWblCode(String wblCode) {
		return ServiceQueryHelper.strings("SELECT label_code FROM t_eway_label WHERE wbl_code = ? AND task_code IN"
				+ " (SELECT task_code FROM t_eway_task WHERE finish_time IS NULL) ORDER BY label_code", wblCode);
	}

	/** Keeps the weight, volume, large-upstairs mark and pieces of the open task's waybill. */
	public void addWeghit(Waybill waybill, int pieces) {
		ContentValues values = new ContentValues();
		values.put("weight", waybill.getWeight());
		values.put("volume", waybill.getVolume());
		values.put("large_upstairs", waybill.getLargeUpstairs());
		values.put("pieces", pieces);
		// Only the open task's row changes; submitted tasks keep their values.
		update("t_eway_waybill", values, "wbl_code = ? AND task_code IN (SELECT task_code FROM t_eway_task"
				+ " WHERE finish_time IS NULL)", waybill.getWblCode());
	}

	/** Closes the submitted task and keeps the label data the server answered for its waybills. */
	public void finishTask(TaskSummary task, List<EwayBillRecord> records) {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		// Closing the task and keeping its print data succeed or fail together.
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("finish_time", task.getFinishTime());
			db.update("t_eway_task", values, "task_code = ?", new String[] { task.getTaskCode() });
			// Without records the task is still closed.
			if (records != null) {
				for (EwayBillRecord record : records) {
					// replace() writes over a kept row that clashes with the new one instead of
					// failing.
					db.replace("t_eway_print", null, ServiceQueryHelper.values(record));
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/** The submitted waybills whose labels are not all printed. */
	public List<EwayBillRecord> queryIsneedPrint() {
		return ServiceQueryHelper.query(EwayBillRecord.class,
				"SELECT * FROM t_eway_print WHERE IFNULL(print_status, '') <> 'ed' ORDER BY creation_time, rowid");
	}

	/** The label data of a submitted waybill; null when the server gave none. */
	public WaybillPrintInfo queryIsneedPrintInfo(String wblCode) {
		List<WaybillPrintInfo> list = ServiceQueryHelper.query(WaybillPrintInfo.class,
				"SELECT * FROM t_eway_print WHERE wbl_code = ?", wblCode);
		// When several rows match, the first is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	/** The printed pieces of the waybill, as ",1,3,"; null when none is printed. */
	public String queryByWblCode(String wblCode) {
		return ServiceQueryHelper.value("SELECT print_num FROM t_eway_print WHERE wbl_code = ?", wblCode);
	}

	/**
	 * This keeps the printed pieces in the same form queryByWblCode returns.
	 */
	public void updatePrintNum(String wblCode, String printNum) {
		ContentValues values = new ContentValues();
		values.put("print_num", printNum);
		update("t_eway_print", values, "wbl_code = ?", wblCode);
	}

	/** Sets the print status; "ed" when every piece is printed. */
	public void updatePrintStatus(String wblCode, String status) {
		ContentValues values = new ContentValues();
		values.put("print_status", status);
		update("t_eway_print", values, "wbl_code = ?", wblCode);
	}

	private static void insert(String table, ContentValues values) {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			// insertOrThrow throws SQLException on failure instead of returning -1.
			db.insertOrThrow(table, null, values);
		} finally {
			db.close();
		}
	}

	private static void update(String table, ContentValues values, String where, String... args) {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			// A where clause that matches no row changes nothing and raises no error.
			db.update(table, values, where, args);
		} finally {
			db.close();
		}
	}
}
