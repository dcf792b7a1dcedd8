package com.sybero.system.flowstatistics;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.DatabaseHelper;
import unnamed.DictItem;
import unnamed.PropertiesUtil;

/**
 * The device's mobile data per day (table t_flow_statistics: t_time "yyyy-MM-dd", t_total bytes).
 * Each query first adds the mobile bytes counted since the last one to today.
 */
public class FlowStatisticsDao {
	private static final String COUNTER_KEY = "flow.mobileBytes";

	/** One entry per day asked (code "yyyy-MM-dd", name as shown), in the same order. */
	public List<FlowStatistics> queryFlowStatisticsByDate7(List<DictItem> days) {
		List<FlowStatistics> list = new ArrayList<FlowStatistics>();
		SQLiteDatabase db = record();
		try {
			for (DictItem day : days) {
				FlowStatistics flow = new FlowStatistics();
				flow.setT_time(day.getDictName());
				Cursor cursor = db.rawQuery("SELECT t_total FROM t_flow_statistics WHERE t_time = ?",
						new String[] { day.getDictCode() });
				flow.setT_total(cursor.moveToFirst() ? cursor.getString(0) : "");
				cursor.close();
				list.add(flow);
			}
		} finally {
			db.close();
		}
		return list;
	}

	/** The bytes of the days from begin to end ("yyyy-MM-dd"), both included. */
	public long queryFlowStatisticsMonth(String begin, String end) {
		return sum("SELECT SUM(t_total) FROM t_flow_statistics WHERE t_time BETWEEN ? AND ?", begin, end);
	}

	/** The bytes of one day ("yyyy-MM-dd"). */
	public long queryIntraDayFlow(String day) {
		return sum("SELECT SUM(t_total) FROM t_flow_statistics WHERE t_time = ?", day);
	}

	private long sum(String sql, String... args) {
		SQLiteDatabase db = record();
		try {
			Cursor cursor = db.rawQuery(sql, args);
			long total = cursor.moveToFirst() ? cursor.getLong(0) : 0;
			cursor.close();
			return total;
		} finally {
			db.close();
		}
	}

	/**
	 * Adds the mobile bytes counted since the last call to today's row; a counter lower than the
	 * last one (the device restarted) counts from zero. Returns the open database.
	 */
	private synchronized SQLiteDatabase record() {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		long counter = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
		if (counter >= 0) {
			String last = PropertiesUtil.getProperties(COUNTER_KEY);
			long used = last.isEmpty() ? 0 : counter >= Long.parseLong(last) ? counter - Long.parseLong(last) : counter;
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			db.execSQL("INSERT OR IGNORE INTO t_flow_statistics (t_time, t_total) VALUES (?, 0)", new Object[] { today });
			db.execSQL("UPDATE t_flow_statistics SET t_total = t_total + ? WHERE t_time = ?", new Object[] { used, today });
			PropertiesUtil.setProperties(COUNTER_KEY, String.valueOf(counter));
		}
		return db;
	}
}
