package unnamed;

import android.content.Context;

import com.sybero.accept.domain.GoodsAreaEntity;
import com.sybero.accept.domain.LabelPrintEntity;
import com.sybero.accept.domain.PrintParam;
import com.sybero.accept.domain.ReprintEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Prints the labels of pieces start to end of a waybill from the label kept for it
 * (ReLabelPrintQuery), on a thread of its own. A problem is shown as a toast; the handler, if
 * any, gets message 1 at the end.
 */
public class LabelPrinter {
	final PrintParam param;

	public LabelPrinter(PrintParam param) {
		this.param = param;
	}

	public void printLabel() {
		// print() runs on this new thread, so the caller returns at once and the printer and
		// network wait happen off the caller's thread.
		new Thread() {
			@Override
			public void run() {
				print();
			}
		}.start();
	}

	void print() {
		Context context = param.getConn().getApplicationContext();
		String problem = null;
		try {
			ReprintEntity info = new ReLabelPrintQuery().queryReLabelPrintInfo(param.getWblcode());
			// The printer is looked up only when the label was found, so a failed query never
			// touches the printer.
			Printer printer = info == null ? null : PrinterManager.getPriter(context);
			if (info == null) {
				problem = "查询不到对应的标签信息";
			} else if (printer == null) {
				problem = "没有找到打印机,请连接 !";
			} else {
				LabelPrintUtils utils = new LabelPrintUtils(printer);
				// Stops at the first piece the printer refuses; pieces printed before it stay
				// printed and are not repeated.
				for (int piece = param.getStartPiece(); piece <= param.getEndPiece() && problem == null; piece++) {
					LabelPrintEntity label = label(info, piece);
					int result = utils.labelPrint(label);
					if (result == 0) {
						printed(label);
					} else {
						problem = LabelPrintUtils.statusText(result);
					}
				}
			}
		} catch (ServiceException e) {
			problem = "查询不到对应的标签信息";
		} finally {
			// Closes the printer link on every path, whether the loop finished, broke off or the
			// query threw.
			SppUtils.SPPClose();
		}
		if (problem != null) {
			ToastUtils.showThreadToast(context, problem);
		}
		// The handler gets 1 whether or not there was a problem.
		if (param.getHandler() != null) {
			param.getHandler().sendEmptyMessage(1);
		}
	}

	/**
	 * The label of one piece: barcode waybill + 4-digit serial + destination station number,
	 * pieces as "piece/total", the sorting path from the kept "transfer:area|..." text.
	 */
	LabelPrintEntity label(ReprintEntity info, int piece) {
		LabelPrintEntity label = new LabelPrintEntity();
		// Piece 7 gives "0007"; piece 12345 gives "12345", not cut to four digits.
		String serial = String.format("%04d", piece);
		label.setWblCode(info.getWblCode());
		label.setSeriCode(serial);
		label.setBarcode(info.getWblCode() + serial + StringUtils2.formatString(info.getDestStationNumber()));
		label.setPieces(serial + "/" + info.getPieces());
		label.setSend(info.getSend());
		label.setGoodsType(info.getGoodsType());
		label.setTransType(info.getTransType());
		label.setWrapType(info.getWrapType());
		label.setDestinationName(info.getDestinationName());
		label.setDestTransCenterName(info.getDestTransCenterName());
		label.setDepartmentCityName(info.getDepartmentCityName());
		label.setDestStationNumber(info.getDestStationNumber());
		label.setUserCode(info.getUserCode());
		List<GoodsAreaEntity> areas = new ArrayList<GoodsAreaEntity>();
		// An entry without a colon is skipped. "T1:A3|T2:B1" gives two areas.
		for (String stop : StringUtils2.formatString(info.getGoodsAreas()).split("\\|")) {
			int colon = stop.indexOf(':');
			if (colon >= 0) {
				GoodsAreaEntity area = new GoodsAreaEntity();
				area.setTransferCode(stop.substring(0, colon));
				// Everything after the first colon, so a later colon stays in the area code.
				area.setGoodsAreaCode(stop.substring(colon + 1));
				areas.add(area);
			}
		}
		label.setGoodsAreas(areas);
		label.setShowDeppon(param.isShowDeppon());
		return label;
	}

	/** Called on the print thread for each label sent to the printer. */
	void printed(LabelPrintEntity label) {
	}
}
