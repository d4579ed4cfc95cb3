/*
 * Plays Bantumi through its labels: holes are clicked with synthetic mouse events and the board is
 * read back from the label texts. The menus switch each side between human and AI, change the game
 * settings and start new games. Tests with a human top player check sowing, extra turns, captures
 * and skipping the opponent's store against exact boards; the others wait for the AI's moves or
 * for the end of a game.
 */
package rich.bantumi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rich.Gui;

public class BantumiTest {

	private JApplet applet;
	/** The status line, then top holes 5..0, the top and bottom stores, and bottom holes 0..5. */
	private List<JLabel> labels;

	@Before
	public void start() {
		Bantumi.main(new String[0]);
		applet = Gui.find(Gui.frame("Bantumi"), JApplet.class);
		// top, bottom and board rely on the label order shown above, in which findAll returns
		// them.
		labels = Gui.findAll(applet.getContentPane(), JLabel.class);
	}

	@After
	public void close() {
		Gui.disposeAll();
	}

	private JLabel top(int i) {
		// The top holes are listed 5..0 after the status at index 0, so hole 5 sits at 1 and hole
		// 0 at 6.
		return labels.get(6 - i);
	}

	private JLabel bottom(int i) {
		// Bottom holes follow the two stores at 7 and 8, so hole 0 sits at 9.
		return labels.get(9 + i);
	}

	private String status() {
		return labels.get(0).getText();
	}

	/** Top holes 0..5, bottom holes 0..5, then the top and bottom stores. */
	private int[] board() {
		int[] b = new int[14];
		for (int i = 0; i < 6; i++) {
			b[i] = Integer.parseInt(top(i).getText());
			b[6 + i] = Integer.parseInt(bottom(i).getText());
		}
		b[12] = Integer.parseInt(labels.get(7).getText());
		b[13] = Integer.parseInt(labels.get(8).getText());
		return b;
	}

	/** The top hole marked as the AI's last move, or -1. */
	private int played() {
		for (int i = 0; i < 6; i++)
			if (top(i).getBorder() != bottom(0).getBorder())
				return i;
		return -1;
	}

	private void click(JLabel hole) {
		Gui.onEdt(() -> hole.dispatchEvent(new MouseEvent(hole, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
	}

	private void menu(String... path) {
		Gui.click(Gui.menuItem(applet.getJMenuBar(), path));
	}

	@Test
	public void aClickSowsAndTheTopAIAnswersWithLegalMoves() {
		click(bottom(0));
		// The AI may go again; its last move is shown before the progress bar is reset.
		JProgressBar progress = Gui.find(applet.getContentPane(), JProgressBar.class);
		// Waits until the turn is back and the progress bar is at 0, so the board shows the AI's
		// last move.
		Gui.waitFor(() -> status().equals("Bottom player's go...") && progress.getValue() == 0);
		int played = played();
		assertTrue(played >= 0);
		int[] b = board();
		// The hole the AI played last is left empty by its sowing.
		assertEquals(0, b[played]);
		int sum = 0;
		for (int v : b)
			sum += v;
		// 12 holes of 4 give 48 pebbles, which no move may create or lose.
		assertEquals(48, sum);
	}

	@Test
	public void goAgainKeepsTheTurnAndOnlyTheMoversRowIsPlayable() {
		menu("Options", "Player Settings...", "Top Player Human");
		click(bottom(2));
		assertEquals("Bottom player goes again...", status());
		// Bottom hole 2's 4 pebbles go into holes 3, 4 and 5 and the bottom store; the last one
		// lands in the store, so the bottom player moves again.
		assertArrayEquals(new int[] { 4, 4, 4, 4, 4, 4, 4, 4, 0, 5, 5, 5, 0, 1 }, board());
		click(top(0));
		// It is still the bottom player's turn, so the click on top hole 0 leaves its 4 pebbles.
		assertEquals(4, board()[0]);
		click(bottom(0));
		assertEquals("Top player's go...", status());
		// Hole 0's 4 pebbles go into holes 1 to 4, the last one not in the store, so the turn
		// passes to the top.
		assertArrayEquals(new int[] { 4, 4, 4, 4, 4, 4, 0, 5, 1, 6, 6, 5, 0, 1 }, board());
		click(bottom(1));
		// The bottom row is no longer the mover's, so bottom hole 1 keeps its 5.
		assertEquals(5, board()[7]);
	}

	@Test
	public void lastPebbleInAnEmptyOwnHoleCapturesTheOppositeHole() {
		menu("Options", "Player Settings...", "Top Player Human");
		click(bottom(0));
		click(top(3));
		click(bottom(1));
		click(bottom(0));
		// The last move sows bottom hole 0's single pebble into the empty hole 1; that pebble and
		// the 5 in top hole 4 opposite go to the bottom store, which was 1 and becomes 1 + 1 + 5 =
		// 7.
		assertArrayEquals(new int[] { 4, 4, 4, 0, 0, 5, 0, 0, 6, 6, 6, 5, 1, 7 }, board());
		assertEquals("Top player's go...", status());
	}

	/** Sets the AI depth and the pebbles per hole in Game Settings, then starts a new game. */
	private void newGame(int aiDepth, int pebbles) {
		// The settings dialog is modal, so it is opened through dialogFrom.
		JDialog settings = Gui.dialogFrom(() -> Gui.menuItem(applet.getJMenuBar(), "Options", "Game Settings...").doClick());
		List<JSlider> sliders = Gui.findAll(settings.getContentPane(), JSlider.class);
		Gui.onEdt(() -> {
			sliders.get(0).setValue(aiDepth);
			sliders.get(1).setValue(pebbles);
		});
		// The dialog's first button accepts the settings before the new game starts.
		Gui.click(Gui.findAll(settings.getContentPane(), JButton.class).get(0));
		menu("Game", "New");
	}

	@Test
	public void theLastPebbleSkipsTheOpponentsStore() {
		newGame(3, 8);
		menu("Options", "Player Settings...", "Top Player Human");
		click(bottom(5));
		// Hole 5's 8 pebbles go 1 to the bottom store and 6 to the top holes, skip the top store,
		// and put the last in bottom hole 0, which becomes 9.
		assertArrayEquals(new int[] { 9, 9, 9, 9, 9, 9, 9, 8, 8, 8, 8, 0, 0, 1 }, board());
		assertEquals("Top player's go...", status());
	}

	@Test
	public void settingsThenAIForTheSideToMoveStartsAndPlaysToTheEnd() {
		newGame(3, 2);
		// Each of the 12 holes starts with 2 pebbles and both stores are empty.
		assertArrayEquals(new int[] { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 0 }, board());

		menu("Options", "Player Settings...", "Bottom Player AI");
		// The stores are shown last.
		Gui.waitFor(() -> status().startsWith("Game Over.") && board()[12] + board()[13] == 24);
		int[] b = board();
		for (int i = 0; i < 12; i++)
			assertEquals(0, b[i]);
		String winner = b[12] > b[13] ? "The top player won!" : b[12] < b[13] ? "The bottom player won!" : "A draw!";
		assertEquals("Game Over. " + winner, status());
	}

	private static boolean searching() {
		// A running thread whose class is named AIWorker counts as a search in progress.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getSimpleName().equals("AIWorker"))
				return true;
		return false;
	}

	@Test
	public void aNewGameDuringTheAIsSearchGetsNoMoveFromIt() {
		click(bottom(0));
		menu("Game", "New");
		// Clicking bottom hole 0 passes the turn to the top AI, whose search is still running when
		// New is picked.
		assertTrue(searching());
		Gui.waitFor(() -> !searching());
		// An empty event-thread task lets any update queued by the ended search run before the
		// board is read.
		Gui.onEdt(() -> { });
		assertArrayEquals(new int[] { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 0, 0 }, board());
		assertEquals("Bottom player's go...", status());
	}

	@Test
	public void helpShowsOverviewAndAbout() {
		assertTrue(Gui.messageFrom(() -> Gui.menuItem(applet.getJMenuBar(), "Help", "Overview").doClick())
			.contains("The object of the game is to finish with more pebbles"));
		assertEquals("Bantumi v1.0 by Jordan Example",
			Gui.messageFrom(() -> Gui.menuItem(applet.getJMenuBar(), "Help", "About").doClick()));
	}
}
