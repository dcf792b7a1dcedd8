package unnamed;

/**
 * These are the same checks as StringUtils2: null, empty and white-space-only text count as blank.
 */
public class StringUtil {

	public static boolean isBlank(String str) {
		return StringUtils2.isBlank(str);
	}

	public static boolean isNotBlank(String str) {
		return StringUtils2.isNotBlank(str);
	}
}
