package com.sybero.accept.newimgbilling;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sybero.accept.printlist.PrintLabelService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AcceptDb;
import unnamed.DatabaseHelper;
import unnamed.FileInfoEntity;
import unnamed.FileUtil;
import unnamed.JsonParseException;
import unnamed.JsonUtil;
import unnamed.Logger;
import unnamed.NetworkException;
import unnamed.PropertiesUtil;
import unnamed.ServiceException;
import unnamed.UploadFile;
import unnamed.UploadFileUtil;
import unnamed.UserFileInfo;

/**
 * The image billings kept on the device (table T_ANDROID_UPLOADFILEINFO): a waybill's zipped photo
 * is split into pieces (UploadFileUtil), one row each with the billing data, which the background
 * upload sends piece by piece. Row status: 0 waiting, 1 uploaded, 2 recalled or returned.
 */
public class ImageBillingService {
	private static final String TAG = "ImageBillingService";
	public static final String TABLE = "T_ANDROID_UPLOADFILEINFO";

	/** Splits the file into pieces in the folder of the waybill named by the file's name. */
	public void splitFile(String path) {
		File file = new File(path);
		// The file name without its last extension names the waybill: "W1.zip" gives folder "W1".
		String dir = UploadFileUtil.getUploadDir(file.getName().replaceFirst("\\.[^.]*$", ""));
		// Emptied first, so pieces of an earlier, longer split do not stay behind.
		FileUtil.delete(dir);
		new File(dir).mkdirs();
		byte[] block = new byte[UploadFileUtil.BLOCK_SIZE];
		try (InputStream in = new FileInputStream(file)) {
			int num = 0;
			// Pieces are numbered from 1; each holds what one read returned, which may be less
			// than BLOCK_SIZE. On IOException the pieces written so far stay.
			for (int read; (read = in.read(block)) > 0;) {
				try (OutputStream out = new FileOutputStream(dir + (++num))) {
					out.write(block, 0, read);
				}
			}
		} catch (IOException e) {
			Logger.e(TAG, e.toString());
		}
	}

	/** One copy of the billing for each piece of its waybill's photo, fpath set to the piece. */
	public List<FileInfoEntity> createFileInfoEntityList(FileInfoEntity entity) throws ServiceException {
		List<FileInfoEntity> list = new ArrayList<FileInfoEntity>();
		String json = JsonUtil.parseObjectToJson(entity);
		for (String path : UploadFileUtil.getUploadFilePathArray(entity.getWblcode())) {
			// A JSON round trip, so every piece is its own object and setting fpath changes only
			// that one.
			FileInfoEntity piece = JsonUtil.parseJsonToObject(FileInfoEntity.class, json);
			piece.setFpath(path);
			list.add(piece);
		}
		return list;
	}

	/**
	 * Stores the pieces of one waybill's billing in place of any earlier ones, to be uploaded, and
	 * lists the waybill for label printing once the server has entered it; false when there is none.
	 */
	public boolean insertFileinfoToDB(List<FileInfoEntity> pieces) throws ServiceException {
		if (pieces.isEmpty()) {
			return false;
		}
		// The first piece's wblcode is used for every row; all pieces must belong to one waybill.
		String wblcode = pieces.get(0).getWblcode();
		String userCode = PropertiesUtil.getProperties("loginInfo.userCode");
		String now = new SimpleDateFormat(JsonUtil.DATE_PATTERN).format(new Date());
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		db.beginTransaction();
		try {
			// Earlier rows of the waybill go first, so a new billing replaces, not adds to, the
			// old pieces.
			db.delete(TABLE, "wblcode = ?", new String[] { wblcode });
			for (int i = 0; i < pieces.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("wblcode", wblcode);
				// block_num runs from 1 to block_sum in list order, the order the upload sends
				// them.
				values.put("block_num", i + 1);
				values.put("block_sum", pieces.size());
				values.put("fpath", pieces.get(i).getFpath());
				values.put("user_code", userCode);
				values.put("ordercode", pieces.get(i).getOrdercode());
				values.put("info_json", JsonUtil.parseObjectToJson(pieces.get(i)));
				values.put("status", 0);
				values.put("CREATE_TIME", now);
				db.insertOrThrow(TABLE, null, values);
			}
			ContentValues label = new ContentValues();
			label.put("wblcode", wblcode);
			label.put("user_code", userCode);
			label.put("status", PrintLabelService.WAIT_INPUT);
			label.put("create_time", now);
			// In the same transaction as the pieces, so the label row exists exactly when the
			// pieces were stored.
			db.replaceOrThrow(PrintLabelService.TABLE, null, label);
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			throw new ServiceException("图片开单保存失败：" + e.getMessage(), e);
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/** Deletes the pieces of the waybill's photo. */
	public void deleteFileWithFilePath(String wblcode) {
		FileUtil.delete(UploadFileUtil.getUploadDir(wblcode));
	}

	/** True when the waybill has a photo billed that was neither recalled nor returned. */
	public boolean queryWaybillCanBilling(String wblcode) {
		return !AcceptDb.rows("SELECT fpath FROM " + TABLE + " WHERE wblcode = ? AND status <> 2", wblcode).isEmpty();
	}

	/** The order of the waybill's stored billing, null when there is none. */
	public String queryOrderCodeFromUploadDetail(String wblcode) {
		List<String[]> rows = AcceptDb.rows("SELECT ordercode FROM " + TABLE + " WHERE wblcode = ?", wblcode);
		// All rows of a waybill are copies of one billing, so any row gives the order code.
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	/** The stored billing of the waybill, one entry per piece in order. */
	public List<FileInfoEntity> queryWblFileInfoList(String wblcode) throws ServiceException {
		List<FileInfoEntity> list = new ArrayList<FileInfoEntity>();
		for (String[] row : AcceptDb.rows("SELECT info_json FROM " + TABLE + " WHERE wblcode = ? ORDER BY block_num", wblcode)) {
			list.add(JsonUtil.parseJsonToObject(FileInfoEntity.class, row[0]));
		}
		return list;
	}

	/** The pieces of the user's billings still to upload, oldest first. */
	public List<UserFileInfo> queryUserFileInfoList(String userCode) throws NetworkException {
		List<UserFileInfo> list = new ArrayList<UserFileInfo>();
		try {
			for (String[] row : AcceptDb.rows("SELECT info_json, block_num, block_sum FROM " + TABLE
					+ " WHERE user_code = ? AND status = 0 ORDER BY CREATE_TIME, wblcode, block_num", userCode)) {
				UserFileInfo info = JsonUtil.parseJsonToObject(UserFileInfo.class, row[0]);
				// Piece number and count come from the columns, not from info_json.
				info.setBlockNum(Integer.parseInt(row[1]));
				info.setBlockSum(Integer.parseInt(row[2]));
				list.add(info);
			}
		} catch (JsonParseException e) {
			// A row that no longer parses fails the whole list.
			throw new NetworkException(e.getMessage(), e);
		}
		return list;
	}

	/** Marks one piece as uploaded (for the background upload). */
	public void updateBlockUploaded(String wblcode, int blockNum) {
		ContentValues values = new ContentValues();
		values.put("status", 1);
		// status = 0 in the condition keeps a recalled piece at 2 when its upload finishes late.
		update(values, "wblcode = ? AND block_num = ? AND status = 0", wblcode, String.valueOf(blockNum));
	}

	/** The user's billings by waybill, newest first, with the share of pieces uploaded. */
	public List<UploadFile> queryUploadFileProgress(String userCode) throws ServiceException {
		List<UploadFile> list = new ArrayList<UploadFile>();
		// SUM(status = 1) counts uploaded pieces; integer division rounds down, so 2 of 3 gives 66
		// and 100 means all are done.
		for (String[] row : AcceptDb.rows("SELECT wblcode, MAX(status), SUM(status = 1) * 100 / COUNT(*) FROM " + TABLE
				+ " WHERE user_code = ? GROUP BY wblcode ORDER BY MAX(CREATE_TIME) DESC, wblcode", userCode)) {
			UploadFile file = new UploadFile();
			file.setWblcode(row[0]);
			file.setProgress(Integer.parseInt(row[2]));
			// One recalled piece (MAX(status) of 2) marks the whole waybill as recalled.
			file.setStatus("2".equals(row[1]) ? 2 : file.getProgress() == 100 ? 1 : 0);
			list.add(file);
		}
		return list;
	}

	/**
	 * Marks the waybill's billing as recalled: it is no longer uploaded, no longer waits for input
	 * and may be billed again.
	 */
	public boolean updateFileUploadInfoBack(String wblcode) {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			// Runs without a transaction; the label row may already be deleted when no upload row
			// exists, and false is returned then.
			return giveBack(db, wblcode) > 0;
		} finally {
			db.close();
		}
	}

	/** Frees a recalled or returned waybill for a new billing; the count of its upload rows. */
	public static int giveBack(SQLiteDatabase db, String wblcode) {
		ContentValues values = new ContentValues();
		values.put("status", 2);
		// Only a label still waiting for input is removed; a label past that state stays.
		db.delete(PrintLabelService.TABLE, "wblcode = ? AND status = ?", new String[] { wblcode, PrintLabelService.WAIT_INPUT });
		// Uses the caller's database and transaction and leaves closing to the caller.
		return db.update(TABLE, values, "wblcode = ?", new String[] { wblcode });
	}

	private static int update(ContentValues values, String where, String... args) {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			return db.update(TABLE, values, where, args);
		} finally {
			db.close();
		}
	}
}
