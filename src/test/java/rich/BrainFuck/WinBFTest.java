/*
 * Drives the WinBF window started through its main method: each test puts a program in the editor,
 * picks a menu item and compares what the output area gained. Runs happen on a runner thread, so
 * the helpers wait for it to end before reading output, and the input and option dialogs are
 * answered through Gui. disposeAll after each test closes the windows, so the next start finds a
 * fresh frame.
 */
package rich.BrainFuck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import rich.Gui;

public class WinBFTest {

	private WinBF bf;
	private JMenuBar bar;

	private void start(String... args) {
		WinBF.main(args);
		JFrame frame = (JFrame) Gui.frame("WinBF");
		bf = Gui.find(frame.getContentPane(), WinBF.class);
		bar = frame.getJMenuBar();
	}

	@After
	public void close() {
		Gui.disposeAll();
	}

	/** Puts the program in the editor, picks the menu item, and returns what it printed. */
	private String menu(String program, String... path) {
		Gui.onEdt(() -> bf.progArea.setText(program));
		// Output from earlier runs stays in the area, so only the text added after this point is
		// returned.
		int from = bf.outArea.getText().length();
		Gui.click(Gui.menuItem(bar, path));
		ranToTheEnd();
		return bf.outArea.getText().substring(from);
	}

	private void ranToTheEnd() {
		// A null runner counts as ended, so items picked before any run don't wait.
		Gui.waitFor(() -> bf.runner == null || !bf.runner.isAlive());
	}

	private String run(String program) {
		String out = menu(program, "BF", "Run");
		String parsed = "Parsing code...  Sucessfully parsed. Executing code...\n";
		// The parse banner is stripped only when present; a parse error comes back whole.
		return out.startsWith(parsed) ? out.substring(parsed.length()) : out;
	}

	@Test
	public void runsProgramsWithInitClauses() {
		start();
		assertEquals("A", run("++++++++[>++++++++<-]>+."));
		// Empty entries in the INIT list leave cells at zero, so cells 2 and 4 hold 3 and 5 and
		// each >>: step prints one of them.
		assertEquals("3\n5\n", run("INIT {,,3,,5} >>:>>:"));
		assertEquals("H", run("init{72}."));
		assertEquals("Malformed INIT clause\n", run("INIT 3"));
		assertEquals("Malformed INIT clause\n", run("INIT"));
		// Unlike the two cases above, these messages end without a newline.
		assertEquals("Malformed INIT clause", run("INIT {3a}"));
		assertEquals("INIT clause too long", run("INIT {1,2,3,4,5,6,7,8,9,10}"));
	}

	@Test
	public void commaAndSemicolonAskForInput() {
		start();
		Gui.onEdt(() -> bf.progArea.setText(",.;:"));
		// Run is queued through dialogFrom because the input dialog it opens is modal and would
		// hold a waiting onEdt call.
		JDialog character = Gui.dialogFrom(() -> Gui.menuItem(bar, "BF", "Run").doClick());
		assertEquals("Enter a character", Gui.answer(character, ""));
		// Four dialogs are answered in turn; the output shows only the H of Hi and the 42, so the
		// empty and x answers add nothing to it.
		Gui.answer(Gui.dialog(), "Hi");
		Gui.answer(Gui.dialog(), "x");
		assertEquals("Enter an integer", Gui.answer(Gui.dialog(), "42"));
		ranToTheEnd();
		assertTrue(bf.outArea.getText().endsWith("Executing code...\nH42\n"));
	}

	@Test
	public void aRunThatNeverEndsLeavesTheWindowLiveUntilTheNextRunStopsIt() {
		start();
		Gui.onEdt(() -> bf.progArea.setText("+[]"));
		// The Run click is queued rather than waited on; the next step waits for the banner
		// instead.
		SwingUtilities.invokeLater(() -> Gui.menuItem(bar, "BF", "Run").doClick());
		Gui.waitFor(() -> bf.outArea.getText().endsWith("Executing code...\n"));
		// The second run stops the looping one, whose stop message comes before the new banner, so
		// run returns the text unstripped.
		assertEquals("Runtime error: Stopped by a new run\nParsing code...  Sucessfully parsed. Executing code...\n1\n",
			run("+:"));
	}

	@Test
	public void aFileThatCannotBeOpenedIsToldAndTheProgramKept() {
		start();
		Gui.onEdt(() -> bf.progArea.setText("+."));
		JDialog dialog = Gui.dialogFrom(() -> Gui.menuItem(bar, "File", "Open").doClick());
		JFileChooser chooser = Gui.find(dialog.getContentPane(), JFileChooser.class);
		Gui.onEdt(() -> {
			// A path that does not exist makes the open fail, and the editor has to keep its
			// program.
			chooser.setSelectedFile(new File("/no/such/file.bf"));
			chooser.approveSelection();
		});
		// An empty event-thread task lets the handling of the chooser's approval finish before the
		// output is read.
		Gui.onEdt(() -> { });
		assertTrue(bf.outArea.getText(), bf.outArea.getText().startsWith("Could not open file: "));
		assertEquals("+.", bf.progArea.getText());
	}

	@Test
	public void checksBrackets() {
		start();
		assertEquals("Brackets match.\n", menu("+[>[-]<]", "BF", "Check Brackets"));
		assertEquals("Too many left brackets '['.\n", menu("[[]", "BF", "Check Brackets"));
		assertEquals("Too many right brackets ']'.\n", menu("[]]", "BF", "Check Brackets"));
		// Brackets are counted from left to right, so a ] before any [ is reported even though the
		// two counts are equal.
		assertEquals("Too many right brackets ']'.\n", menu("][", "BF", "Check Brackets"));
		assertEquals("Parsing code...  \nParse error: Bracket mismatch\n", run("+[+"));
		assertEquals("Parsing code...  \nParse error: Bracket mismatch\n", run("+]"));
	}

	@Test
	public void runTimeErrorsInNormalMode() {
		start();
		assertEquals("Runtime error: Cell 0 set to -1\n", run("-"));
		assertEquals("Runtime error: Pointer over-ran the tape\n", run("<"));
		assertEquals("Runtime error: Pointer over-ran the tape\n", run("+[>+]"));
	}

	@Test
	public void tomModeClampsAndNegModeAllowsNegativeCells() {
		start();
		Gui.click(Gui.menuItem(bar, "Mode", "TomMode"));
		// TomMode keeps a decrement of a zero cell at 0, and the next + makes it 1.
		assertEquals("0\n1\n", run("-:+:"));
		Gui.click(Gui.menuItem(bar, "Mode", "NegMode"));
		// NegMode lets the cell go to -1, and --+ then takes it to -2.
		assertEquals("-1\n-2\n", run("-:--+:"));
		Gui.click(Gui.menuItem(bar, "Mode", "NormalMode"));
		assertEquals("Runtime error: Cell 0 set to -1\n", run("-"));
	}

	@Test
	public void skipsCppCommentsWhileTheOptionIsOn() {
		start();
		String program = "+/* [ */+// [\n:";
		assertEquals("2\n", run(program));
		// The menu item flips the option and prints its new state.
		assertEquals("Comments ignored is false\n", menu(program, "Mode", "Ignore C++ style comments"));
		// With comments kept, the [ characters become commands with no matching ], so parsing
		// fails.
		assertEquals("Parsing code...  \nParse error: Bracket mismatch\n", run(program));
		// Slashes and asterisks are not commands, so all 1 + 2 + 1 + 3 = 7 plus signs count.
		assertEquals("7\n", run("+/* ++ */+// +++\n:"));
		Gui.click(Gui.menuItem(bar, "Mode", "Ignore C++ style comments"));
		// A single slash that starts neither comment form is passed over, so each + counts.
		assertEquals("2\n3\n", run("+/+:/+:"));
	}

	@Test
	public void commandLineSetsModesTraceAndReportsUnknownArguments() {
		start("-t", "-nocom", "-prttrc", "-bogus", System.getProperty("java.io.tmpdir"));
		assertEquals("Unknown command line argument:  -bogus\n", bf.outArea.getText());
		assertTrue(((JRadioButtonMenuItem) Gui.menuItem(bar, "Mode", "TomMode")).isSelected());
		// TomMode clamps the first - to 0, the slashes leave the three + to make 3, and the trace
		// adds the state of ten cells.
		assertEquals("0\n3\n\nCell state:  [3,0,0,0,0,0,0,0,0,0]\n", run("-:+/+/+:"));

		String asked = Gui.answer(Gui.dialogFrom(() -> Gui.menuItem(bar, "BF", "Trace Options...").doClick()), "3");
		assertEquals("Print how many cells?", asked);
		// With three cells chosen, the trace shows only cells 0 to 2.
		assertEquals("\nCell state:  [0,2,1]\n", run(">++>+"));
		Gui.answer(Gui.dialogFrom(() -> Gui.menuItem(bar, "BF", "Trace Options...").doClick()), "300");
		// 300 is refused in a second message dialog, which is closed with OK.
		assertEquals("Invalid number; no change made.", Gui.answer(Gui.dialog(), JOptionPane.OK_OPTION));
		assertEquals("Print trace is false\n", menu("", "BF", "Print Tape Trace"));
		// With the trace off, a program that prints nothing leaves only the banner.
		assertEquals("", run("+"));
	}

	@Test
	public void helpDialogs() {
		start();
		String[][] help = { { "Introduction", "There are 8 commands:" }, { "Modes", "Tom mode:" },
			{ "Command Line", "Mode tags: -t,-neg" }, { "Init Clauses", "INIT {,,3,,5}" }, { "About", "by Alex Sample" } };
		for (String[] h : help) {
			String shown = Gui.messageFrom(() -> Gui.menuItem(bar, "Help", h[0]).doClick());
			// Each Help item shows a message that opens with the version line and holds that
			// item's own text.
			assertTrue(shown, shown.startsWith("BrainFuck Interpreter v3.5") && shown.contains(h[1]));
		}
		// The shared owner frame of the option panes is left hidden once every message has been
		// answered.
		assertFalse(JOptionPane.getRootFrame().isShowing());
	}
}
