package unnamed;

import java.util.regex.Pattern;

/**
 * Checks the amounts, weights and fees typed on the billing and calculator screens.
 */
public class NumberUtil {

	/**
	 * The whole group is optional, so "" matches. No sign and a leading digit is required: "-1"
	 * and ".5" fail.
	 */
	private static final Pattern NUMBER = Pattern.compile("(\\d+(\\.\\d*)?)?");

	/**
	 * True for a non-negative decimal such as "12", "12.5" or "12."; blank text also passes, so
	 * that the callers' own blank checks that follow give their message.
	 */
	public static boolean matchesNumber(String text) {
		return text == null || NUMBER.matcher(text.trim()).matches();
	}
}
