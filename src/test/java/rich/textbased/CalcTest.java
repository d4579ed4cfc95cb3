/*
 * Drives the Calc text window through Transcript, which types a line and returns only the text
 * printed in reply. Errors are checked for red text. The tests cover precedence and unary minus,
 * '|' fractions and mixed numbers, '/' and decimal results, stored names and ans, error messages,
 * and the target challenge.
 */
package rich.textbased;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rich.Gui;

public class CalcTest {

	private Transcript calc;

	@Before
	public void start() {
		Calc c = new Calc();
		Gui.onEdt(c::main);
		calc = new Transcript(Gui.frame("Calc"));
	}

	@After
	public void close() {
		Gui.disposeAll();
	}

	@Test
	public void evaluatesSumsWithPrecedenceFractionsAndDecimals() {
		assertTrue(calc.enter("1 + 2*3").endsWith("= 7\n"));
		assertTrue(calc.enter("8-3-2").endsWith("= 3\n"));
		assertTrue(calc.enter("-2*3+1").endsWith("= -5\n"));
		assertTrue(calc.enter("(1+2)*-3").endsWith("= -9\n"));
		// '|' builds exact fractions: 1/2 + 1/3 = 5/6.
		assertTrue(calc.enter("1|2+1|3").endsWith("= 5|6\n"));
		// Three parts read as a mixed number: 1|1|2 is one and a half, and times 2 gives 3.
		assertTrue(calc.enter("1|1|2*2").endsWith("= 3\n"));
		// 4/6 + 1 = 5/3, printed as the mixed number 1|2|3.
		assertTrue(calc.enter("4|6+1").endsWith("= 1|2|3\n"));
		assertTrue(calc.enter("7/2").endsWith("= 3.5\n"));
		// '/' or a decimal operand gives a decimal result, so 0.5*4 prints 2.0, not 2.
		assertTrue(calc.enter("0.5*4").endsWith("= 2.0\n"));
	}

	@Test
	public void storesAndRecallsNamesAndAns() {
		// ans starts at 0 in a fresh window.
		assertTrue(calc.enter("ans+1").endsWith("= 1\n"));
		// '>' stores the result under the name, lower-cased.
		assertTrue(calc.enter("2*3>Six").endsWith("six = 6\n"));
		// six*ans = 6 * 6, because ans still holds the previous result.
		assertTrue(calc.enter("six*ans").endsWith("= 36\n"));
		String vars = calc.enter("vars");
		assertTrue(vars, vars.contains("six = 6\n") && vars.contains("ans = 36\n"));
		assertTrue(calc.enter("help").contains("Type 'vars' to see a list of all current variables."));
	}

	@Test
	public void showsErrorsInRedAndKeepsAns() {
		calc.enter("5");
		String[][] wrong = {
			{ "(1+2", "Bracket mismatch" },
			{ "1+2)", "Complete expression found in subset of input" },
			{ "2*", "Number expected" },
			{ "nope", "Unrecognised variable: nope" },
			{ "1#2", "Unrecognised character: #" },
			{ "1>2x", "Invalid variable name: 2x" },
			{ "1/0", "ArithmeticException" },
			{ "1|2/0>x", "ArithmeticException" },
			{ "x", "Unrecognised variable: x" },
			{ "1|0", "Zero denominator in '|'" },
		};
		for (String[] w : wrong)
			calc.refuses(w[0], w[1]);
		// None of the refused lines changed ans; "1|2/0>x" also stored nothing, which is why the
		// later "x" is unrecognised.
		assertTrue(calc.enter("ans").endsWith("= 5\n"));
	}

	@Test
	public void targetChallengeRefusesANumberUsedTooOftenThenTakesItsSolution() {
		Matcher challenge = Pattern.compile("Make (\\d+) using (\\d+),").matcher(calc.enter("target"));
		assertTrue(challenge.find());
		// Group 2 is the first number offered; using it twice breaks the rule on how often it may
		// be used.
		String big = challenge.group(2);
		String reply = calc.enter(big + "*" + big);
		assertTrue(reply, reply.contains("You used the number " + big + " too many times."));
		assertEquals(Color.red, calc.colourOf("too many times."));

		// The challenge still stands; the solution it offered reaches the target.
		Matcher solution = Pattern.compile("A possible solution was:\n(.+)=" + challenge.group(1) + "\n").matcher(reply);
		assertTrue(reply, solution.find());
		// Entering the offered solution completes the challenge, and afterwards the window
		// evaluates plainly again.
		assertTrue(calc.enter(solution.group(1)).endsWith("Well Done.\n"));
		assertTrue(calc.enter("1+1").endsWith("= 2\n"));
	}
}
