package com.sybero.accept.imgback;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sybero.accept.newimgbilling.ImageBillingService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AcceptDb;
import unnamed.DatabaseHelper;
import unnamed.JsonParseException;
import unnamed.JsonUtil;
import unnamed.Logger;

/**
 * The image billings the server returned (table t_img_back), as the push message RETURN brings
 * them; a returned waybill may be photographed and billed again.
 */
public class ImgBackDao {
	private static final String TAG = "ImgBackDao";
	private static final String TABLE = "t_img_back";

	/** Keeps a return (an ImgBackEntity as JSON) and frees its waybill for a new image billing. */
	public void insertImgBackDetail(String json) {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		db.beginTransaction();
		try {
			// Parsed and written back through JsonUtil, so back_json holds the entity's fields,
			// not the pushed text.
			ImgBackEntity entity = JsonUtil.parseJsonToObject(ImgBackEntity.class, json);
			ContentValues values = new ContentValues();
			values.put("wblcode", entity.getWblcode());
			values.put("back_json", JsonUtil.parseObjectToJson(entity));
			values.put("create_time", new SimpleDateFormat(JsonUtil.DATE_PATTERN).format(new Date()));
			db.replaceOrThrow(TABLE, null, values);
			// Same transaction as the insert: the return is kept and its waybill freed together,
			// or neither.
			ImageBillingService.giveBack(db, entity.getWblcode());
			db.setTransactionSuccessful();
		} catch (JsonParseException | SQLException e) {
			Logger.e(TAG, "返回单保存失败: " + e);
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/** The returns kept, the latest first. */
	public List<ImgBackEntity> refreshImgBackFromDB() {
		List<ImgBackEntity> list = new ArrayList<ImgBackEntity>();
		// rowid DESC puts the later-inserted of two rows with equal create_time first.
		for (String[] row : AcceptDb.rows("SELECT back_json FROM " + TABLE + " ORDER BY create_time DESC, rowid DESC")) {
			try {
				list.add(JsonUtil.parseJsonToObject(ImgBackEntity.class, row[0]));
			} catch (JsonParseException e) {
				Logger.e(TAG, e.toString());
			}
		}
		return list;
	}
}
