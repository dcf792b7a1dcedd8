package unnamed;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.util.List;

/**
 * The big customers' labels to print (table t_big_customer_label): fetched from the server (QRY_02,
 * the labels handed to the driver since the last fetch), kept until printed or cleared.
 */
public class BigCustomerRepository {

	/** The labels still to print. */
	public List<BigCustomerEntity> queryAllDataInDb() {
		return ServiceQueryHelper.query(BigCustomerEntity.class,
				"SELECT *, arrive_store_num AS arriveStoreNUM FROM t_big_customer_label WHERE print_flag = 'N' ORDER BY rowid");
	}

	public Integer queryPrintedLableSum() {
		return count("Y");
	}

	public Integer queryPrintingLableSum() {
		return count("N");
	}

	private Integer count(String printFlag) {
		return Integer.valueOf(ServiceQueryHelper.value("SELECT COUNT(*) FROM t_big_customer_label WHERE print_flag = ?",
				printFlag));
	}

	/**
	 * Fetches the new labels and keeps those not yet on the device; a failure goes to the handler
	 * as message 1024 with its text, and gives null.
	 */
	public List<BigCustomerEntity> queryAndSaveDataFromNet(Handler handler) {
		try {
			// QRY_02 is sent with no request object.
			List<BigCustomerEntity> list = NetworkService.postDataBySyncForList("QRY_02", null, BigCustomerEntity.class);
			if (list != null) {
				SQLiteDatabase db = DatabaseHelper.openDatabase();
				try {
					for (BigCustomerEntity label : list) {
						ContentValues values = ServiceQueryHelper.values(label);
						// Every fetched label is stored as unprinted.
						values.put("print_flag", "N");
						// A label whose key is already stored is skipped, so fetching it again
						// keeps its print flag.
						db.insertWithOnConflict("t_big_customer_label", null, values, SQLiteDatabase.CONFLICT_IGNORE);
					}
				} finally {
					db.close();
				}
			}
			// The whole fetched list is returned, including labels that were already stored.
			return list;
		} catch (NetworkException e) {
			// The failure text goes as the message's obj; null from this method means the fetch
			// failed.
			handler.sendMessage(handler.obtainMessage(1024, e.getMessage()));
			return null;
		}
	}

	/** Marks the label printed. */
	public void updateDataByCustomerLableNum(String customerLableNum) throws ServiceException {
		ContentValues values = new ContentValues();
		values.put("print_flag", "Y");
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			// Updates every row with this label number; when none matches, nothing happens and no
			// error is raised.
			db.update("t_big_customer_label", values, "customer_lable_num = ?", new String[] { customerLableNum });
		} catch (SQLException e) {
			throw new ServiceException("标签保存失败", e);
		} finally {
			db.close();
		}
	}

	/** Deletes every label on the device. */
	public void deleteDbLable() throws ServiceException {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			// A null WHERE clause deletes every row of the table.
			db.delete("t_big_customer_label", null, null);
		} catch (SQLException e) {
			throw new ServiceException("标签删除失败", e);
		} finally {
			db.close();
		}
	}
}
