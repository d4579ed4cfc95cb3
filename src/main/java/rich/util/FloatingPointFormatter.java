package rich.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;

/**
 * A special class to format floating point numbers.
 * If the floating point number is within range, a normal number is produced up to the desired digit precision
 * Otherwise, the number will be displayed in exponential form.
 *
 * The range is determined by limiting the integer and fraction portions to be within the desired digit precision.
 *
 * @see java.text.NumberFormat
 * @see java.text.DecimalFormat
 *
 */
public abstract class FloatingPointFormatter {

	// Shared formatter for values displayed in normal form.
	private static NumberFormat numberFormat;

	// Caches the DecimalFormat instances.
	private static DecimalFormat[] decimalFormatCache;

	// Contains the powers of 10 for values up to 15 digits precision.
	private static double[] powersOfTen;
	static {
		numberFormat = NumberFormat.getInstance();
		numberFormat.setGroupingUsed(false);

		decimalFormatCache = new DecimalFormat[16];

		powersOfTen = new double[] {
				1.0d,
				10.0d,
				100.0d,
				1000.0d,
				10000.0d,
				100000.0d,
				1000000.0d,
				10000000.0d,
				100000000.0d,
				1000000000.0d,
				10000000000.0d,
				100000000000.0d,
				1000000000000.0d,
				10000000000000.0d,
				100000000000000.0d,
				1000000000000000.0d
		};
	}

	/**
	 * Returns a String representation of the given double with the desired digit precision.
	 *
	 * @param value the double value to obtain a String representation for
	 * @param desiredDigitPrecision the maximum number of allowed digits.
	 *
	 * @return a String representation of the double value.
	 */
	public static String formatDouble(final double value, final int desiredDigitPrecision) {

		// Precision outside 2..15 falls back to Double.toString: 15 is the last index of
		// powersOfTen, and the exponential pattern needs precision - 2 to be non-negative.
		if (desiredDigitPrecision > 15 || desiredDigitPrecision < 2) {
			return Double.toString(value);
		}

		final double absoluteValue = Math.abs(value);

		// Out-of-range values use exponential form; with precision 4, 12345 and 9999.5 (which
		// rounds half-even to 10000) have more than 4 integer digits, and 0.0005 is below 0.001.
		if (absoluteValue < 0.001 || absoluteValue >= powersOfTen[desiredDigitPrecision] - 0.5) {
			// Patterns are built once per precision and cached by that precision as the index.
			if (decimalFormatCache[desiredDigitPrecision] == null) {
				final char[] zeros = new char[desiredDigitPrecision - 2];
				Arrays.fill(zeros, '#');
				// Precision 4 gives "0.0##E0": one integer digit plus up to three fraction digits.
				decimalFormatCache[desiredDigitPrecision] = new DecimalFormat("0.0" + new String(zeros) + "E0");
			}
			return decimalFormatCache[desiredDigitPrecision].format(value);
		}
		// Formatting the integer part first measures its length, without the sign; the remaining
		// digits go to the fraction, so 123.456 and -123.456 at precision 5 become "123.46" and
		// "-123.46". Both steps reconfigure the shared formatter, so their order matters.
		numberFormat.setMaximumFractionDigits(0);
		numberFormat.setMaximumIntegerDigits(desiredDigitPrecision);
		final String integer = numberFormat.format(absoluteValue);
		numberFormat.setMaximumFractionDigits(desiredDigitPrecision - integer.length());

		return numberFormat.format(value);
	}

}
