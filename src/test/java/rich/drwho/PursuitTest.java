/*
 * Tests Pursuit by reflection: lay writes the player's place and a 30 by 30 grid of ghosts and
 * blocks into the game's private fields. Key presses and keypad clicks then make turns, and the
 * fields are read back to check moves, ghosts stepping toward the player and dying, the bomb and
 * warp counts, losing, and new levels. Each test starts a new window, and disposeAll closes it.
 */
package rich.drwho;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rich.Gui;

public class PursuitTest {

	/**
	 * These are the grid codes the tests use; 0 is an empty square.
	 */
	private static final byte GHOST = 1, BLOCK = 2;

	private Frame frame;
	private Pursuit game;
	/**
	 * The board is indexed [x][y]; lay only adds pieces to it, so a new array is needed to clear
	 * earlier ones.
	 */
	private byte[][] board = new byte[30][30];

	@Before
	public void start() {
		Pursuit.main(new String[0]);
		frame = Gui.frame("Dr Who");
		game = Gui.find(frame, Pursuit.class);
	}

	@After
	public void close() {
		Gui.disposeAll();
	}

	private Field field(String name) {
		try {
			Field f = Pursuit.class.getDeclaredField(name);
			// setAccessible lets the test read and write the game's private fields.
			f.setAccessible(true);
			return f;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private Object get(String name) {
		try {
			return field(name).get(game);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/** Lays out a board: the player, then ghosts and blocks as x, y, kind. */
	private void lay(int playerX, int playerY, int... pieces) {
		for (int i = 0; i < pieces.length; i += 3)
			board[pieces[i]][pieces[i + 1]] = (byte) pieces[i + 2];
		set("playerX", playerX);
		set("playerY", playerY);
		set("grid", board);
	}

	private void set(String name, Object value) {
		// Fields are written on the event thread, in order with the events the game handles there.
		Gui.onEdt(() -> {
			try {
				field(name).set(game, value);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
	}

	private void key(int code) {
		// A KEY_PRESSED event is sent to the frame; the tests use numeric-pad codes.
		Gui.onEdt(() -> frame.dispatchEvent(new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED)));
	}

	private int[] player() {
		return new int[] { (Integer) get("playerX"), (Integer) get("playerY") };
	}

	/** The ghosts and blocks now on the board, as x,y,kind. */
	private String pieces() {
		byte[][] grid = (byte[][]) get("grid");
		List<String> found = new ArrayList<>();
		for (int x = 0; x < 30; x++)
			for (int y = 0; y < 30; y++)
				if (grid[x][y] != 0)
					found.add(x + "," + y + (grid[x][y] == GHOST ? "G" : "B"));
		return String.join(" ", found);
	}

	@Test
	public void playerMovesAndGhostsStepTowardIt() {
		lay(15, 15, 10, 10, GHOST, 20, 15, GHOST);
		key(KeyEvent.VK_NUMPAD6);
		assertArrayEquals(new int[] { 16, 15 }, player());
		// Each ghost steps one square on each axis toward the player at (16,15): (10,10) goes to
		// (11,11) and (20,15) to (19,15).
		assertEquals("11,11G 19,15G", pieces());
		key(KeyEvent.VK_NUMPAD8);
		assertArrayEquals(new int[] { 16, 14 }, player());
		assertEquals("12,12G 18,14G", pieces());
		// NUMPAD5 keeps the player still but still takes a turn, so the ghosts move.
		key(KeyEvent.VK_NUMPAD5);
		assertArrayEquals(new int[] { 16, 14 }, player());
		assertEquals("13,13G 17,14G", pieces());
		key(KeyEvent.VK_NUMPAD1);
		// NUMPAD1 moves one left and one down in screen terms, from (16,14) to (15,15).
		assertArrayEquals(new int[] { 15, 15 }, player());
		assertEquals("14,14G 16,15G", pieces());
	}

	@Test
	public void aRefusedMoveOntoABlockOrOffTheBoardCostsNoTurn() {
		lay(0, 15, 1, 15, BLOCK, 10, 10, GHOST);
		for (int refused : new int[] { KeyEvent.VK_NUMPAD6, KeyEvent.VK_NUMPAD4, KeyEvent.VK_NUMPAD7, KeyEvent.VK_NUMPAD1 })
			key(refused);
		assertArrayEquals(new int[] { 0, 15 }, player());
		// The ghost at (10,10) has not moved, so none of the refused keys passed a turn.
		assertEquals("1,15B 10,10G", pieces());
	}

	@Test
	public void ghostsDieOnCollisionAndOnBlocks() {
		lay(15, 15, 13, 14, GHOST, 13, 16, GHOST, 5, 5, GHOST, 6, 6, BLOCK, 0, 29, GHOST);
		key(KeyEvent.VK_NUMPAD5);
		// The ghosts at (13,14) and (13,16) both step to (14,15) and die together; (5,5) steps
		// onto the block at (6,6) and dies, leaving the block; (0,29) moves to (1,28).
		assertEquals("1,28G 6,6B", pieces());
		assertTrue((Boolean) get("alive"));
	}

	@Test
	public void bombClearsTheEightNeighboursThenGhostsMove() {
		lay(15, 15, 14, 14, BLOCK, 15, 14, GHOST, 16, 14, GHOST, 14, 15, GHOST, 16, 15, GHOST,
			14, 16, GHOST, 15, 16, GHOST, 16, 16, GHOST, 0, 0, GHOST);
		key(KeyEvent.VK_DECIMAL);
		// The bomb removes the seven neighbouring ghosts but leaves the block at (14,14); the far
		// ghost still steps from (0,0) to (1,1), and 3 bombs become 2.
		assertEquals("1,1G 14,14B", pieces());
		assertEquals(2, get("bombs"));
		assertEquals("(2)", ((JLabel) get("bombLabel")).getText());

		board = new byte[30][30];
		lay(15, 15, 0, 0, GHOST);
		clickKeypad(".");
		clickKeypad(".");
		assertEquals(0, get("bombs"));
		clickKeypad(".");
		// The two bombs each take a turn, moving the ghost from (0,0) to (2,2); with none left,
		// the third click moves nothing.
		assertEquals("2,2G", pieces());
	}

	/** Clicks the keypad button whose first line is this text. */
	private void clickKeypad(String text) {
		for (JPanel button : Gui.findAll(game.getContentPane(), JPanel.class))
			if (button.getClass().getSimpleName().equals("ButtonLabel")
				&& ((JLabel) button.getComponent(0)).getText().equals(text))
				Gui.onEdt(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	public void warpMovesToAnEmptySquareAndGhostsWait() {
		for (int x = 0; x < 30; x++)
			for (int y = 0; y < 30; y++)
				board[x][y] = x == 3 && y == 4 ? 0 : BLOCK;
		lay(0, 0, 29, 29, GHOST);
		// (3,4) is the only empty square, so the warp must land there, and the ghost at (29,29)
		// stays where it is.
		key(KeyEvent.VK_NUMPAD0);
		assertArrayEquals(new int[] { 3, 4 }, player());
		assertEquals(2, get("warps"));
		assertEquals(GHOST, ((byte[][]) get("grid"))[29][29]);
		clickKeypad("0");
		clickKeypad("0");
		assertEquals(0, get("warps"));
		assertEquals("(0)", ((JLabel) get("warpLabel")).getText());
		lay(15, 15);
		// With no warps left, NUMPAD0 leaves the player in place.
		key(KeyEvent.VK_NUMPAD0);
		assertArrayEquals(new int[] { 15, 15 }, player());
	}

	@Test
	public void aGhostOnThePlayerKillsItUntilANewGame() {
		lay(15, 15, 16, 16, GHOST);
		// The ghost at (16,16) steps onto the player at (15,15) and kills it.
		key(KeyEvent.VK_NUMPAD5);
		assertFalse((Boolean) get("alive"));
		// Once the player is dead, keys no longer move it.
		key(KeyEvent.VK_NUMPAD8);
		assertArrayEquals(new int[] { 15, 15 }, player());
		Component grid = Gui.find(game.getContentPane(), JPanel.class).getComponent(0);
		BufferedImage im = Gui.paint(grid);
		// Squares are 9 pixels wide, so 15 * 9 + 4 = 139 is the middle of square (15,15): black
		// after death, green after the new game.
		assertEquals(Color.black.getRGB(), im.getRGB(15 * 9 + 4, 15 * 9 + 4));

		Gui.click(Gui.menuItem(game.getJMenuBar(), "Game", "New"));
		assertTrue((Boolean) get("alive"));
		assertEquals(1, get("level"));
		assertEquals(3, get("bombs"));
		assertArrayEquals(new int[] { 15, 15 }, player());
		im = Gui.paint(grid);
		assertEquals(new Color(0, 160, 0).getRGB(), im.getRGB(15 * 9 + 4, 15 * 9 + 4));
	}

	@Test
	public void noGhostsLeftGoesUpALevel() {
		lay(15, 15, 3, 3, BLOCK);
		// A turn with only a block on the board goes up a level, resets the player to (15,15),
		// gives 6 warps and places new ghosts.
		key(KeyEvent.VK_NUMPAD9);
		assertEquals(2, get("level"));
		assertEquals("Level: 2", ((JLabel) get("levelLabel")).getText());
		assertEquals(6, get("warps"));
		assertArrayEquals(new int[] { 15, 15 }, player());
		assertTrue(pieces().contains("G"));

		// Past level 9, where every cell starts as a ghost, the game goes on the same way.
		set("level", 9);
		board = new byte[30][30];
		lay(15, 15);
		key(KeyEvent.VK_NUMPAD5);
		assertEquals(10, get("level"));
		assertEquals(6, get("warps"));
		assertTrue(pieces().contains("G"));
	}

	@Test
	public void helpTellsTheKeysTheCodeUses() {
		String help = Gui.messageFrom(() -> Gui.menuItem(game.getJMenuBar(), "Help", "Contents").doClick());
		// Help has to name the numeric-pad keys for both tools.
		assertTrue(help, help.contains("Sonic Screwdriver (num-pad .)") && help.contains("Warp (num-pad 0)"));
		assertTrue(Gui.messageFrom(() -> Gui.menuItem(game.getJMenuBar(), "Help", "About").doClick()).startsWith("DrWho v1.0"));
	}
}
