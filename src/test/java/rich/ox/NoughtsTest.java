/*
 * Plays noughts and crosses by writing a position straight into the game's table and then pressing
 * board buttons with action events. Each result is read back from the nine button labels and the
 * top label. The wins at 0-1-2 and 2-4-6 show that index i is row i / 3, column i % 3. A fresh
 * window is made for each test and disposed of afterwards.
 */
package rich.ox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rich.Gui;

public class NoughtsTest {

	private Noughts game;

	@Before
	public void start() {
		Noughts.main(new String[0]);
		game = Gui.find(((JFrame) Gui.frame("Noughts")).getContentPane(), Noughts.class);
	}

	@After
	public void close() {
		Gui.disposeAll();
	}

	private void press(Button b) {
		// Sends the action event directly, carrying the button's own command.
		Gui.onEdt(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
	}

	/** The board as shown, X for the player and O for the computer. */
	private String board() {
		StringBuilder s = new StringBuilder();
		for (Button b : game.buttons)
			s.append(b.getLabel().isEmpty() ? "." : b.getLabel());
		return s.toString();
	}

	private void set(String board) {
		for (int i = 0; i < 9; i++)
			game.table[i] = ".XO".indexOf(board.charAt(i));
	}

	@Test
	public void computerBlocksALineThenTakesItsOwn() {
		set("X...O....");
		press(game.buttons[1]);
		// The computer answers at 2, blocking the player's row 0-1-2.
		assertEquals("XXO.O....", board());
		assertEquals(Noughts.TITLE, game.topLabel.getText());
		press(game.buttons[3]);
		// With the player's threat blocked, the computer takes 6 and completes the diagonal 2-4-6.
		assertEquals("XXOXO.O..", board());
		assertEquals("The computer wins!", game.topLabel.getText());
	}

	@Test
	public void theEndOfAGameIsToldAndPlayAgainClearsIt() {
		set("XX.OO....");
		press(game.buttons[2]);
		assertEquals("XXXOO....", board());
		assertEquals("You win!", game.topLabel.getText());
		// A press after the game is over leaves the board unchanged.
		press(game.buttons[8]);
		assertEquals("XXXOO....", board());

		press(game.againBut);
		assertEquals(".........", board());
		assertEquals(Noughts.TITLE, game.topLabel.getText());
		press(game.buttons[8]);
		// The computer's reply can land anywhere, so its O marks are blanked before comparing.
		assertEquals("........X", board().replace('O', '.'));

		set("XOXXOOOX.");
		press(game.buttons[8]);
		// The player's move fills the last square with no line, so the game is a draw.
		assertEquals("XOXXOOOXX", board());
		assertEquals("A draw!", game.topLabel.getText());
	}

	@Test
	public void computerGoesFirstOnAnEmptyBoardOnly() {
		// setState does not send an ItemEvent, so tick dispatches one itself, as a user's click
		// would.
		Runnable tick = () -> {
			game.compFirstBox.setState(true);
			game.compFirstBox.dispatchEvent(new ItemEvent(game.compFirstBox, ItemEvent.ITEM_STATE_CHANGED, "", ItemEvent.SELECTED));
		};
		// Each option must be showing and fit within the game's width and its parent's height.
		for (java.awt.Checkbox option : new java.awt.Checkbox[] { game.compFirstBox, game.fallibleBox })
			assertTrue(option.getLabel(), option.isShowing() && option.getX() + option.getWidth() <= game.getWidth()
				&& option.getY() + option.getHeight() <= option.getParent().getHeight());
		Gui.onEdt(tick);
		assertEquals(1, board().replace(".", "").length());
		assertEquals(-1, board().indexOf('X'));

		// The player takes the centre, or corner 0 if the computer holds the centre; with the
		// computer's reply this makes 3 marks.
		press(game.buttons[game.table[4] == 0 ? 4 : 0]);
		assertEquals(3, board().replace(".", "").length());
		Gui.onEdt(tick);
		// Ticking the box in the middle of a game adds no move.
		assertEquals(3, board().replace(".", "").length());

		press(game.againBut);
		// With the box still ticked, Play again starts with the computer's opening move.
		assertEquals(1, board().replace(".", "").length());
		assertEquals(-1, board().indexOf('X'));
	}
}
