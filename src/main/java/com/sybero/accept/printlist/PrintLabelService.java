package com.sybero.accept.printlist;

import java.util.ArrayList;
import java.util.List;

import unnamed.AcceptDb;

/**
 * The labels of the image-billed waybills (table t_label_print): waiting for the server to enter
 * the waybill from its photo, then waiting to be printed, then printed.
 */
public class PrintLabelService {
	public static final String TABLE = "t_label_print";
	public static final String WAIT_INPUT = "待录入";
	public static final String WAIT_PRINT = "待打印";
	public static final String PRINTED = "已打印";

	/** The user's waybills whose photo the server has not entered yet, oldest first. */
	public List<String> queryLabelByUserCode(String userCode) {
		List<String> list = new ArrayList<String>();
		for (String[] row : AcceptDb.rows("SELECT wblcode FROM " + TABLE
				+ " WHERE user_code = ? AND status = ? ORDER BY create_time", userCode, WAIT_INPUT)) {
			list.add(row[0]);
		}
		return list;
	}
}
