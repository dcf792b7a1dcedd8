package unnamed;

import com.sybero.R;
import com.sybero.accept.domain.GoodsAreaEntity;
import com.sybero.accept.domain.LabelPrintEntity;
import com.sybero.accept.domain.WaybillDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lays out a piece label or a waybill's sign slip in the printer's command text (a form of the
 * given height: TEXT and BARCODE 128 lines at x 20 and growing y, then PRINT) and sends it.
 */
public class LabelPrintUtils {
	private final Printer printer;
	/**
	 * Reused for every job with no locking, so one instance prints one label at a time.
	 */
	private final StringBuilder job = new StringBuilder();
	private int y;

	public LabelPrintUtils(Printer printer) {
		this.printer = printer;
	}

	/** Prints one piece's label; 0 when it was sent, else what Printer.print answered. */
	public int labelPrint(LabelPrintEntity label) {
		begin(600);
		if (label.isShowDeppon()) {
			text(printer.context.getString(R.string.app_name));
		}
		text(join(label.isEwayBill ? "电子运单" : null, label.getDestTransCenterName()));
		text(join(label.getDestinationName(), label.getSend()));
		barcode(label.getBarcode());
		text(join(label.getWblCode(), label.getPieces()));
		text(join(label.getTransType(), label.getWrapType(), label.getGoodsType()));
		text(join(label.getDepartmentCityName(), label.getDestStationNumber()));
		text(areas(label.getGoodsAreas()));
		// The time of printing, not a time carried by the label.
		text(join(label.getUserCode(), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		// With every line filled there are nine text lines and a barcode; the last line starts at
		// y 410 on a 600-high form.
		return end();
	}

	/** Prints the sign slip that goes back with a waybill's signed receipt. */
	public int signWaybillPrint(WaybillDetail waybill) {
		begin(560);
		text(join("签收单返单", waybill.getReturnBillType()));
		barcode(waybill.getWaybillCode());
		text(join("出发:", waybill.getDepartDeptName(), "到达:", waybill.getDestinationDeptName()));
		text(join("提货网点:", waybill.getCustomerPickupOrgName()));
		text(join("发货人:", waybill.getShipperName(), waybill.getShipperPhone()));
		text(waybill.getShipperAddress());
		text(join("收货人:", waybill.getConsigneeName(), waybill.getConsigneePhone()));
		text(waybill.getConsigneeAddress());
		text(join("开单人:", waybill.getBillUserName(), waybill.getBiilUserPhone()));
		// With every line filled, the last line starts at y 410 on a 560-high form.
		return end();
	}

	/** Prints a big customer's label: its own label number as the barcode, waybill, pieces and store. */
	int bigCustomerPrint(BigCustomerEntity label) {
		begin(360);
		barcode(label.getCustomerLableNum());
		text(join("运单号:", label.getWblCode(), "件数:", label.getPieces()));
		text(join("到达库位:", label.getArriveStoreNUM()));
		// The last line starts at y 170 on a 360-high form.
		return end();
	}

	/** What the screens tell the user for an answer of Printer.print other than 0. */
	public static String statusText(int result) {
		switch (result) {
		case 1:
			return "打印机纸仓盖开";
		case 2:
			return "打印机缺纸";
		case 3:
			return "打印头过热";
		default:
			return "未知异常, 打印机不能使用";
		}
	}

	private void begin(int height) {
		job.setLength(0);
		// Lines must end above the form height. y starts at 10; each text line adds 40, and a
		// barcode adds 80 plus 40 for its text.
		job.append("! 0 200 200 ").append(height).append(" 1\r\n");
		y = 10;
	}

	private void text(String line) {
		if (StringUtils2.isNotBlank(line)) {
			job.append("TEXT 24 0 20 ").append(y).append(' ').append(line).append("\r\n");
			// A blank line is skipped and y stays put, so the lines below move up.
			y += 40;
		}
	}

	private void barcode(String code) {
		job.append("BARCODE 128 1 1 70 20 ").append(y).append(' ').append(code).append("\r\n");
		y += 80;
		// The code is printed again as text under the bars.
		text(code);
	}

	private int end() {
		job.append("PRINT\r\n");
		return printer.print(job.toString());
	}

	/** The sorting path of the label: transfer field and goods area of each stop, "T1:G1>T2:G2". */
	private static String areas(List<GoodsAreaEntity> areas) {
		StringBuilder path = new StringBuilder();
		if (areas != null) {
			for (GoodsAreaEntity area : areas) {
				path.append(path.length() == 0 ? "" : ">").append(area.getTransferCode()).append(':').append(area.getGoodsAreaCode());
			}
		}
		return path.toString();
	}

	private static String join(String... parts) {
		StringBuilder line = new StringBuilder();
		for (String part : parts) {
			if (StringUtils2.isNotBlank(part)) {
				// Blank parts are left out along with their space, so ("A", null, "B") gives "A
				// B".
				line.append(line.length() == 0 ? "" : " ").append(part);
			}
		}
		return line.toString();
	}
}
