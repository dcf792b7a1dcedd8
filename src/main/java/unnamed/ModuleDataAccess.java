package unnamed;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sybero.basic.information.service.BaseInfoDao;

/** Reads the name of a waybill's return bill type from the base data. */
public class ModuleDataAccess {

	/** The name of the return bill type code (dictionary RETURNBILLTYPE); the code itself when it is not there. */
	public String queryValue(String code) throws ServiceException {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			// The first entry whose code equals the given one wins.
			for (DictItem item : new BaseInfoDao().queryDictInfosByCodeType(db, "RETURNBILLTYPE")) {
				if (item.getDictCode().equals(code)) {
					return item.getDictName();
				}
			}
			// No match, including a null code, returns the code as given.
			return code;
		} catch (SQLException e) {
			throw new ServiceException("返单类型查询失败：" + e.getMessage(), e);
		} finally {
			// Closed on every path, also after the early return inside the loop.
			db.close();
		}
	}
}
