package unnamed;

import org.apache.commons.lang3.StringUtils;

/**
 * String checks used by the screens; blank and empty follow commons-lang.
 */
public class StringUtils2 {

	public static boolean isBlank(String str) {
		return StringUtils.isBlank(str);
	}

	public static boolean isNotBlank(String str) {
		return StringUtils.isNotBlank(str);
	}

	/**
	 * Only null and "" are empty; " " is not.
	 */
	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	/**
	 * This is null-safe: two nulls are equal, and null never equals text.
	 */
	public static boolean equals(String a, String b) {
		return StringUtils.equals(a, b);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return StringUtils.equalsIgnoreCase(a, b);
	}

	/** True when both are null or both are not: the two agree on being present. */
	public static boolean equalsNull(Object a, Object b) {
		return (a == null) == (b == null);
	}

	/** True when both are present. */
	public static boolean equalsNotNull(Object a, Object b) {
		return a != null && b != null;
	}

	/** The text without surrounding white space and with inner runs of white space as one space. */
	public static String formatString(String str) {
		// A null input gives "", so callers never get null back.
		return str == null ? "" : StringUtils.normalizeSpace(str);
	}

	/** True for a non-empty run of digits. */
	public static boolean isNumeric(String str) {
		// Unicode digits count as well; "-1" and "1.5" do not.
		return StringUtils.isNotEmpty(str) && StringUtils.isNumeric(str);
	}

	/**
	 * True when the trimmed text parses as an int. Null, text beyond the int range, and "1.0" give
	 * false.
	 */
	public static boolean isValidInt(String str) {
		try {
			Integer.parseInt(str.trim());
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * parseDouble accepts "NaN" and "Infinity", so both are rejected here. "1e3" passes.
	 */
	public static boolean isValidDouble(String str) {
		try {
			double d = Double.parseDouble(str.trim());
			return !Double.isNaN(d) && !Double.isInfinite(d);
		} catch (RuntimeException e) {
			return false;
		}
	}
}
