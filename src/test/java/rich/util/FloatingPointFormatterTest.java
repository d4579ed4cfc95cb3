/*
 * Checks formatDouble's output by example. A value whose rounded form reaches ten to the given
 * precision switches to exponential form: 10000 at 4, and 999.6 at 3, which rounds to 1000. A
 * leading minus sign is not counted as a digit.
 */
package rich.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FloatingPointFormatterTest {

	@Test
	public void plainWithinRangeExponentialOutside() {
		assertEquals("123.46", FloatingPointFormatter.formatDouble(123.456, 5));
		assertEquals("0.0012", FloatingPointFormatter.formatDouble(0.00123, 5));
		assertEquals("1.235E5", FloatingPointFormatter.formatDouble(123456, 4));
		assertEquals("5.0E-4", FloatingPointFormatter.formatDouble(0.0005, 4));
		assertEquals("0.1", FloatingPointFormatter.formatDouble(0.1, 1));
	}

	@Test
	public void tenToThePrecisionIsExponentialAndTheSignCostsNoDigit() {
		assertEquals("1.0E4", FloatingPointFormatter.formatDouble(10000, 4));
		assertEquals("1.0E3", FloatingPointFormatter.formatDouble(999.6, 3));
		assertEquals("-123.46", FloatingPointFormatter.formatDouble(-123.456, 5));
		assertEquals("-0.5", FloatingPointFormatter.formatDouble(-0.5, 2));
	}
}
