package com.sybero.accept.printlist;

import java.util.ArrayList;
import java.util.List;

import unnamed.AcceptDb;
import unnamed.PropertiesUtil;

/** Reads the label print list of the logged-in user. */
public class TaskQuery {

	/** The user's image-billed waybills with their pieces and print state, newest first. */
	public List<LabelItem> queryShowDataList() {
		List<LabelItem> list = new ArrayList<LabelItem>();
		for (String[] row : AcceptDb.rows("SELECT wblcode, pieces, status FROM " + PrintLabelService.TABLE
				+ " WHERE user_code = ? ORDER BY create_time DESC, wblcode", PropertiesUtil.getProperties("loginInfo.userCode"))) {
			LabelItem item = new LabelItem();
			item.setWblcode(row[0]);
			item.setPieces(Integer.parseInt(row[1]));
			item.setStatus(row[2]);
			list.add(item);
		}
		return list;
	}
}
