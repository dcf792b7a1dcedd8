package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.sybero.basic.information.service.BaseInfoDao;

import java.util.HashMap;
import java.util.List;

/**
 * A user's common departments, kept on the device (table t_user_dept); the maps carry "deptCode"
 * and "deptName".
 */
public class UserDeptService {

	/** The user's common departments as code and name, in the order added. */
	public List<DictItem> queryInfoByUserCode(String userCode) {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			// Rows come back in rowid order. A row that replace swaps out gets a new rowid, so it
			// moves to the end.
			return BaseInfoDao.queryDictItems(db, "SELECT dept_code, dept_name FROM t_user_dept WHERE user_code = ? ORDER BY rowid",
					String.valueOf(userCode));
		} finally {
			db.close();
		}
	}

	public void addInfos(String userCode, List<HashMap<String, String>> depts) {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			// There is no transaction, so an error midway keeps the rows already written.
			for (HashMap<String, String> dept : depts) {
				ContentValues values = new ContentValues();
				values.put("user_code", userCode);
				values.put("dept_code", dept.get("deptCode"));
				values.put("dept_name", dept.get("deptName"));
				db.replace("t_user_dept", null, values);
			}
		} finally {
			db.close();
		}
	}

	public void deleteInfos(String userCode, List<HashMap<String, String>> depts) {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			for (HashMap<String, String> dept : depts) {
				db.delete("t_user_dept", "user_code = ? AND dept_code = ?",
						new String[] { userCode, String.valueOf(dept.get("deptCode")) });
			}
		} finally {
			db.close();
		}
	}
}
