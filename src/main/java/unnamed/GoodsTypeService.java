package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.sybero.basic.information.service.BaseInfoDao;

import java.util.List;

/** The goods types: the base data dictionary BSE_GOODS_TYPE. */
public class GoodsTypeService {

	public List<DictItem> queryGoodsTypes() {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			return new BaseInfoDao().queryDictInfosByCodeType(db, "BSE_GOODS_TYPE");
		} finally {
			// Closed in finally, so a failing query still releases the database it opened.
			db.close();
		}
	}
}
