/*
 * Runs the launcher's main with System.in, System.out and System.err swapped for in-memory streams
 * and the class path pointed at the compiled classes. The tests check the numbered list of
 * programs that have main methods, running a chosen number, and the refusals of bad input. The
 * fields keep the real streams and class path so that restore can put them back after each test.
 */
package rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

public class JarExplorerTest {

	private final InputStream in = System.in;
	private final PrintStream out = System.out, err = System.err;
	private final String classPath = System.getProperty("java.class.path");
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream(), errors = new ByteArrayOutputStream();

	private void explore(String typed) throws Exception {
		// Only the target/classes directory is on the class path, so the listing comes from the
		// project's compiled classes alone.
		System.setProperty("java.class.path", new File("target/classes").getAbsolutePath());
		System.setIn(new ByteArrayInputStream(typed.getBytes()));
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(errors, true));
		JarExplorer.main(new String[0]);
	}

	@After
	public void restore() {
		System.setIn(in);
		System.setOut(out);
		System.setErr(err);
		System.setProperty("java.class.path", classPath);
	}

	@Test
	public void listsEveryProgramAndExitsOnAnEmptyLine() throws Exception {
		explore("\n");
		String listing = printed.toString();
		String[] programs = { "rich.BrainFuck.WinBF", "rich.JarExplorer", "rich.advent.AdventLauncher",
			"rich.bantumi.Bantumi", "rich.clock.Clock", "rich.drwho.Pursuit", "rich.life.Life",
			"rich.nonog.NonogLauncher", "rich.ox.Noughts", "rich.textbased.Calc", "rich.textbased.Target",
			"rich.wave.WaveLauncher" };
		for (int i = 0; i < programs.length; i++)
			assertTrue(listing, listing.contains(String.format("%2d: %s%n", i + 1, programs[i])));
		// There are twelve programs, so no thirteenth entry may appear.
		assertTrue(listing, !listing.contains("13: "));
	}

	@Test
	public void runsTheNumberTyped() throws Exception {
		// 2 is the launcher itself, which lists again and exits on the next, empty line.
		explore("2\r\n\n");
		String listing = printed.toString();
		// Splitting on the heading gives one more piece than there are headings, so 2 means the
		// list was printed twice.
		assertEquals(2, listing.split("The following types have main\\(\\) methods:").length - 1);
	}

	@Test
	public void refusesANumberOutOfRangeOrNotANumber() throws Exception {
		explore("13\n");
		assertTrue(errors.toString(), errors.toString().contains("Number not between 1 and 12: exiting"));
		// The same errors buffer collects output from both runs, so the first message stays in it.
		explore("two\n");
		assertTrue(errors.toString(), errors.toString().contains("Bad number format: exiting"));
	}
}
