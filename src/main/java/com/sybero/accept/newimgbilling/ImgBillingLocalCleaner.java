package com.sybero.accept.newimgbilling;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sybero.accept.printlist.PrintLabelService;

import unnamed.DatabaseHelper;
import unnamed.FileUtil;
import unnamed.ServiceException;
import unnamed.UploadFileUtil;

/** Removes everything the device keeps of a waybill's image billing: its pieces, rows and label. */
public class ImgBillingLocalCleaner {

	public void deleteOldDataWithWaybillCode(String wblcode) throws ServiceException {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		db.beginTransaction();
		try {
			// Trimmed, as is the folder below, so a code with surrounding spaces still matches.
			String[] args = { wblcode.trim() };
			db.delete(ImageBillingService.TABLE, "wblcode = ?", args);
			db.delete(PrintLabelService.TABLE, "wblcode = ?", args);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			throw new ServiceException("本地图片开单删除失败：" + e.getMessage(), e);
		} finally {
			db.endTransaction();
			db.close();
		}
		// Only after the rows are committed; when the delete throws, the pieces stay on the
		// device.
		FileUtil.delete(UploadFileUtil.getUploadDir(wblcode.trim()));
	}
}
