/*
 * Drives the Target window, which asks for a target integer and then a line of integers, and
 * replies with an expression that reaches the target or says none was found. Each expression found
 * is checked by entering it into a Calc window opened in the same test.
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

public class TargetTest {

	private Transcript target;

	@Before
	public void start() {
		Target t = new Target();
		Gui.onEdt(t::main);
		target = new Transcript(Gui.frame("Target"));
	}

	@After
	public void close() {
		Gui.disposeAll();
	}

	@Test
	public void findsAnExpressionThatMakesTheTarget() {
		// Each pair is a target and the integers offered for it.
		String[][] cases = { { "20", "3 7 2" }, { "101", "25 4 1 9" }, { "96", "2 3 4 4" }, { "16", "1 3 1 3" } };
		Calc c = new Calc();
		Gui.onEdt(c::main);
		Transcript calc = new Transcript(Gui.frame("Calc"));
		for (String[] cs : cases) {
			assertTrue(target.enter(cs[0]).contains("Please enter a series of integers"));
			String reply = target.enter(cs[1]);
			// Captures the expression printed before "=target" in the success line.
			Matcher found = Pattern.compile("Success:\n(.+)=" + cs[0] + "\n").matcher(reply);
			assertTrue(reply, found.find());
			assertTrue(found.group(1), calc.enter(found.group(1)).endsWith("= " + cs[0] + "\n"));
		}
	}

	@Test
	public void saysWhenNoSolutionIsFound() {
		target.enter("1000");
		// No expression from 1, 2 and 3 reaches 1000, and the window goes back to asking for a
		// target.
		assertTrue(target.enter("1 2 3").endsWith("No solution found.\nEnter a target int.\n"));
	}

	@Test
	public void badInputGoesBackToAskingForATarget() {
		assertTrue(target.enter("ten").endsWith("Enter a target int.\n"));
		// A non-integer target is reported in red, and the window asks for a target again.
		assertEquals(Color.red, target.colourOf("NumberFormatException"));
		target.enter("5");
		String reply = target.enter("1 x");
		assertTrue(reply, reply.contains("Invalid char found: x") && reply.endsWith("Enter a target int.\n"));
		assertEquals(Color.red, target.colourOf("Invalid char found: x"));
		assertTrue(target.enter("7").contains("Please enter a series of integers"));
	}
}
