package unnamed;

/**
 * Reads the packing field of a billing: the counts of paper, wood, fibre, film, pallet and other
 * packing joined by '|' (e.g. "2|0|1|0|0|0").
 */
public class PackageTypeUtils {

	private static final String[] NAMES = { "纸", "木", "纤", "膜", "托", "其他" };

	/** The packings given, name and count, e.g. "纸2 纤1"; any other text as it is. */
	public static String analysisPackgeType(String wrapType) {
		String[] counts = wrapType == null ? new String[0] : wrapType.split("\\|");
		// split drops trailing empty fields, so "2|0|0|0|0|" has five parts and comes back
		// unchanged; null gives "".
		if (counts.length != NAMES.length) {
			return wrapType == null ? "" : wrapType;
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < counts.length; i++) {
			// Blank and "0" counts are left out: "0|3|0|0|0|1" gives "木3 其他1".
			if (!counts[i].trim().isEmpty() && !"0".equals(counts[i].trim())) {
				text.append(text.length() == 0 ? "" : " ").append(NAMES[i]).append(counts[i].trim());
			}
		}
		return text.toString();
	}
}
