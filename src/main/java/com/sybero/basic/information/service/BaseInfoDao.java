package com.sybero.basic.information.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import unnamed.DatabaseHelper;
import unnamed.DictItem;

/**
 * Reads the base data that the login's download (SYS_04) put on the device: dictionaries by code
 * type (table t_base_dict) and the provinces, cities and counties (table t_base_region).
 */
public class BaseInfoDao {

	/** The entries of a dictionary, e.g. "PDA_TRANS_TYPE", in their order. */
	public List<DictItem> queryDictInfosByCodeType(SQLiteDatabase db, String codeType) {
		return queryDictItems(db, "SELECT dict_code, dict_name FROM t_base_dict WHERE code_type = ? ORDER BY sort_no, rowid", codeType);
	}

	/** The sign situations an exception sign can give. */
	public List<DictItem> queryExceptionValue(SQLiteDatabase db) {
		return queryDictInfosByCodeType(db, "PKP_SIGN_SITUATION");
	}

	/** The reasons for taking an exception sign back. */
	public List<DictItem> queryExcpBackValue(SQLiteDatabase db) {
		return queryDictInfosByCodeType(db, "PKP_PULLBACK_REASON");
	}

	public List<DictItem> queryAllProvinces() {
		return queryRegions("SELECT region_code, region_name FROM t_base_region WHERE IFNULL(parent_code, '') = '' ORDER BY region_code");
	}

	/** The cities of a province. */
	public List<DictItem> queryCitiesByParentCode(String provinceCode) {
		return queryRegions(CHILDREN, provinceCode);
	}

	/** The counties of a city. */
	public List<DictItem> queryCountriesByParentCode(String cityCode) {
		return queryRegions(CHILDREN, cityCode);
	}

	private static final String CHILDREN = "SELECT region_code, region_name FROM t_base_region WHERE parent_code = ? ORDER BY region_code";

	private List<DictItem> queryRegions(String sql, String... args) {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			return queryDictItems(db, sql, args);
		} finally {
			db.close();
		}
	}

	/** Each row's first two columns as code and name. */
	public static List<DictItem> queryDictItems(SQLiteDatabase db, String sql, String... args) {
		List<DictItem> items = new ArrayList<DictItem>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				DictItem item = new DictItem();
				item.setDictCode(cursor.getString(0));
				item.setDictName(cursor.getString(1));
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}
}
