package unnamed;

/**
 * The app's barcode rules. A waybill number is 9 digits. An arrive sheet number is the waybill
 * number and a 2-digit sheet sequence (11 digits). A label barcode is the waybill number, the
 * 4-digit serial of the piece and, on most labels, the destination department code (letters or
 * digits), e.g. "123456789" + "0002" + "D01".
 */
public class BarcodeUtil {
	static final int WBL_LENGTH = 9;
	static final int SERIAL_LENGTH = 4;

	public static boolean isWblCode(String code) {
		// matches needs the whole string, so "12345678" and "1234567890" both fail.
		return code != null && code.matches("\\d{" + WBL_LENGTH + "}");
	}

	public static boolean isNotWblCode(String code) {
		return !isWblCode(code);
	}

	public static boolean isArriveSheet(String code) {
		return code != null && code.matches("\\d{" + (WBL_LENGTH + 2) + "}");
	}

	public static boolean isNotArriveSheet(String code) {
		return !isArriveSheet(code);
	}

	/** False for a label barcode (waybill number + serial + department code). */
	public static boolean isNotBarcode(String code) {
		// Thirteen digits, then any letters or digits, so a bare 13-digit code passes too; e.g.
		// "1234567890002D01" passes.
		return code == null || !code.matches("\\d{" + (WBL_LENGTH + SERIAL_LENGTH) + "}[0-9A-Za-z]*");
	}

	/** The waybill number at the start of a label barcode or arrive sheet number. */
	public static String splitWblcode(String code) {
		// Null and codes shorter than nine characters come back unchanged.
		return code == null || code.length() < WBL_LENGTH ? code : code.substring(0, WBL_LENGTH);
	}

	/** The piece serial of a label barcode; "" when the code is too short to hold one. */
	public static String splitSeriCode(String code) {
		int end = WBL_LENGTH + SERIAL_LENGTH;
		// e.g. "1234567890002D01" gives "0002".
		return code == null || code.length() < end ? "" : code.substring(WBL_LENGTH, end);
	}
}
