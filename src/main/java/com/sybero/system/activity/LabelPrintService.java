package com.sybero.system.activity;

import android.app.ActivityThread;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sybero.accept.domain.LabelPrintEntity;
import com.sybero.accept.domain.WaybillDetail;
import com.sybero.accept.printlist.PrintLabelService;
import com.sybero.accept.printlist.PrintListService;

import java.util.List;

import unnamed.AppHandlers;
import unnamed.DatabaseHelper;
import unnamed.JsonParseException;
import unnamed.JsonUtil;
import unnamed.LabelPrintUtils;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.Printer;
import unnamed.PrinterManager;
import unnamed.SppUtils;
import unnamed.StringUtils2;
import unnamed.ToastUtils;

/**
 * Prints the labels of image-billed waybills once the back office entered them (their
 * WaybillDetail): one waybill given as JSON by the push messages PDA_ACTIVE and PDA_PENDING (blank
 * JSON prints a test label), or the waybills picked on the label print list. A waybill whose
 * pieces were all printed is marked printed on the list (table t_label_print).
 */
public class LabelPrintService {
	private static final String TAG = LabelPrintService.class.getSimpleName();

	public void labelPrintJson(final String json) {
		new Thread() {
			@Override
			public void run() {
				Context app = ActivityThread.currentApplication();
				WaybillDetail waybill = new WaybillDetail();
				try {
					if (StringUtils2.isBlank(json)) {
						waybill.setWaybillCode("000000000");
						waybill.setPieces(1);
						waybill.setDestinationDeptName("打印测试");
					} else {
						waybill = JsonUtil.parseJsonToObject(WaybillDetail.class, json);
					}
				} catch (JsonParseException e) {
					Logger.e(TAG, "标签数据解析失败: " + json);
					return;
				}
				Printer printer = PrinterManager.getPriter(app);
				if (printer == null) {
					ToastUtils.showThreadToast(app, "没有找到打印机,请连接 !");
					return;
				}
				String problem = print(new LabelPrintUtils(printer), waybill, false, null);
				SppUtils.SPPClose();
				if (problem != null) {
					ToastUtils.showThreadToast(app, problem);
				}
			}
		}.start();
	}

	/**
	 * Prints every piece of each waybill; the handler gets what 1 with "wblcode" and the count
	 * printed ("other") per waybill, then what 0 with "打印完成" or the problem that stopped it.
	 */
	public void printList(final List<String> wblcodes, final Handler handler, final Context screen, final boolean showDeppon) {
		new Thread() {
			@Override
			public void run() {
				Printer printer = PrinterManager.getPriter(screen);
				if (printer == null) {
					MessageUtils.sendErrMessage(handler, "没有找到打印机,请连接 !");
					return;
				}
				AppHandlers.isPrinting = true;
				LabelPrintUtils utils = new LabelPrintUtils(printer);
				PrintListService details = new PrintListService();
				String problem = null;
				for (int i = 0; i < wblcodes.size() && problem == null; i++) {
					WaybillDetail waybill = details.queryWaybillDetail(wblcodes.get(i));
					problem = waybill == null ? "查询不到对应的标签信息: " + wblcodes.get(i) : print(utils, waybill, showDeppon, handler);
				}
				SppUtils.SPPClose();
				AppHandlers.isPrinting = false;
				MessageUtils.sendErrMessage(handler, problem == null ? "打印完成" : problem);
			}
		}.start();
	}

	/** Prints the waybill's pieces; null when all were printed, else what stopped it. */
	private String print(LabelPrintUtils utils, WaybillDetail waybill, boolean showDeppon, Handler handler) {
		String problem = null;
		int printed = 0;
		while (printed < waybill.getPieces() && problem == null) {
			int result = utils.labelPrint(label(waybill, printed + 1, showDeppon));
			if (result == 0) {
				printed++;
			} else {
				problem = LabelPrintUtils.statusText(result);
			}
		}
		if (problem == null) {
			markPrinted(waybill.getWaybillCode());
		}
		if (handler != null) {
			Message msg = handler.obtainMessage(1);
			Bundle data = new Bundle();
			data.putSerializable("wblcode", waybill.getWaybillCode());
			data.putSerializable("other", String.valueOf(printed));
			msg.setData(data);
			handler.sendMessage(msg);
		}
		return problem;
	}

	private static LabelPrintEntity label(WaybillDetail waybill, int piece, boolean showDeppon) {
		String serial = String.format("%04d", piece);
		LabelPrintEntity label = new LabelPrintEntity();
		label.setWblCode(waybill.getWaybillCode());
		label.setSeriCode(serial);
		label.setBarcode(waybill.getWaybillCode() + serial);
		label.setPieces(serial + "/" + waybill.getPieces());
		label.setDestinationName(waybill.getDestinationDeptName());
		label.setDestTransCenterName(waybill.getCustomerPickupOrgName());
		label.setDepartmentCityName(waybill.getDepartDeptName());
		label.setShowDeppon(showDeppon);
		return label;
	}

	private static void markPrinted(String wblcode) {
		ContentValues values = new ContentValues();
		values.put("status", PrintLabelService.PRINTED);
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			db.update(PrintLabelService.TABLE, values, "wblcode = ?", new String[] { wblcode });
		} finally {
			db.close();
		}
	}
}
