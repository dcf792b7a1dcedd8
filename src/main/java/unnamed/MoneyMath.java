package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts added and compared as exact decimals, so that 0.1 + 0.2 is 0.3, and volume units.
 */
public class MoneyMath {

	public static double add(double a, double b) {
		// valueOf goes through the double's shortest text, so 0.1 + 0.2 gives 0.3, not
		// 0.30000000000000004.
		return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
	}

	/** -1, 0 or 1 as a is below, equal to or above b, both taken to the cent. */
	public static int comparTo(double a, double b) {
		// Rounded half up first: 1.004 and 1.0 compare equal (0); 1.005 becomes 1.01 and is above
		// 1.0.
		return digitize(2, a).compareTo(digitize(2, b));
	}

	/** The value rounded half up to the given number of decimals. */
	public static double digitizePrecision(int scale, double value) {
		return digitize(scale, value).doubleValue();
	}

	private static BigDecimal digitize(int scale, double value) {
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP);
	}

	/** True for a number other than zero ("12.5"); false for "0.0", "0.00" or blank. */
	public static boolean stringIsNotZero(String number) {
		// Text that is not a number throws NumberFormatException.
		return StringUtils2.isNotBlank(number) && new BigDecimal(number.trim()).signum() != 0;
	}

	/** A volume given in cubic centimetres, as cubic metres: "1000000" gives 1.0. */
	public static double stringVolumeCmToMrtnDouble(String cubicCentimetres) {
		// "2500" gives 0.0025. Null or non-numeric text throws.
		return new BigDecimal(cubicCentimetres.trim()).movePointLeft(6).doubleValue();
	}
}
