/*
 * Builds the launcher applet directly, opens the Nonogram window from its button, then opens each
 * of the seven listed puzzles through the Open dialog. After Solve, each grid must have no unknown
 * cell and all-green indicators. In applet mode the three designer commands must answer with the
 * same refusal.
 */
package rich.nonog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

import rich.Gui;

public class NonogAppletTest {

	@After
	public void close() {
		Gui.disposeAll();
	}

	@Test
	public void buttonShowsTheWindowThatOpensAndSolvesEveryBundledPuzzle() {
		NonogLauncher applet = new NonogLauncher();
		Gui.onEdt(applet::init);
		JButton launch = Gui.find(applet.getContentPane(), JButton.class);
		assertEquals("Launch Nonogram Window", launch.getText());
		Gui.click(launch);
		NonogWindow w = new NonogWindow((JFrame) Gui.frame("Nonogram"));

		// assertArrayEquals compares in order, so this list must match the dialog's choices in
		// both order and spelling.
		String[] bundled = { "Flower.non", "Miner.non", "NoCap.non", "Toms.non", "crap.non", "simple.non", "test.non" };
		for (String name : bundled) {
			JDialog open = Gui.dialogFrom(w.command("Open..."));
			assertArrayEquals(bundled, Gui.find(open.getContentPane(), JOptionPane.class).getSelectionValues());
			Gui.answer(open, name);
			assertEquals("Nonogram : " + name, w.frame.getTitle());
			w.act("Solve");
			assertFalse(name, w.picture().contains("?"));
			// "G+" needs at least one indicator, and all of them green.
			assertTrue(name, w.indicators().matches("G+"));
		}

		for (String designer : new String[] { "New game...", "Create from image...", "Save..." })
			assertEquals("Disabled in applet mode!", w.message(designer));
	}
}
