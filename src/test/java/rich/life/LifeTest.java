/*
 * Drives the Life applet with mouse events and radio buttons, and checks each result by reading
 * pixel colours from the painted board. Each test starts a fresh window in start and disposes of
 * it in close. Cells are 5 pixels square, so cell (x, y) is aimed at and sampled at its centre,
 * pixel (5x+2, 5y+2). The tests cover drawing in creation mode, and a blinker turning with period
 * two under the right click, step-by-step and continuous modes.
 */
package rich.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rich.Gui;

public class LifeTest {

	private JApplet applet;
	private JComponent board;

	@Before
	public void start() {
		Life.main(new String[0]);
		applet = Gui.find(Gui.frame("Life"), JApplet.class);
		// The board is found by its width alone. If no panel is 501 pixels wide, board stays null
		// and every mouse call fails.
		for (JPanel p : Gui.findAll(applet.getContentPane(), JPanel.class))
			if (p.getWidth() == 501)
				board = p;
	}

	@After
	public void close() {
		Gui.disposeAll();
	}

	private void mouse(int id, int modifiers, int button, int cellX, int cellY) {
		// Each event lands at the centre of its cell; for example, cell (10, 20) is hit at pixel
		// (52, 102).
		Gui.onEdt(() -> board.dispatchEvent(new MouseEvent(board, id, 0, modifiers, cellX * 5 + 2, cellY * 5 + 2, 1, false, button)));
	}

	private void click(int x, int y) {
		mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1, x, y);
	}

	private void rightClick() {
		// The cell chosen does not matter here; the right press advances one generation, which the
		// blinker test relies on.
		mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3, 50, 50);
	}

	/** The live cells, read from the board as drawn. */
	private boolean[][] cells() {
		BufferedImage im = Gui.paint(board);
		boolean[][] live = new boolean[100][100];
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 100; y++)
				live[x][y] = im.getRGB(x * 5 + 2, y * 5 + 2) == Color.blue.getRGB();
		return live;
	}

	private int count() {
		int n = 0;
		for (boolean[] column : cells())
			for (boolean c : column)
				if (c)
					n++;
		return n;
	}

	private void radio(String label) {
		for (JRadioButton b : Gui.findAll(applet.getContentPane(), JRadioButton.class))
			if (b.getText().equals(label))
				Gui.click(b);
	}

	private boolean blinker(boolean across) {
		boolean[][] c = cells();
		// across checks the horizontal phase (10..12, 20) and otherwise the vertical one (11,
		// 19..21). The count of 3 rules out any stray live cell, and cells and count each repaint
		// the board separately.
		return count() == 3 && (across ? c[10][20] && c[11][20] && c[12][20] : c[11][19] && c[11][20] && c[11][21]);
	}

	@Test
	public void creationClickTogglesAndDragDrawsOrClears() {
		click(0, 0);
		click(99, 99);
		assertTrue(cells()[0][0] && cells()[99][99]);
		// A second press on the same cell toggles it back off.
		click(0, 0);
		assertFalse(cells()[0][0]);

		// Left-button drags set each cell they pass over, unlike a press, which toggles.
		mouse(MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_MASK, MouseEvent.NOBUTTON, 30, 30);
		mouse(MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_MASK, MouseEvent.NOBUTTON, 31, 30);
		assertTrue(cells()[30][30] && cells()[31][30]);
		mouse(MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK, MouseEvent.NOBUTTON, 30, 30);
		// The shift drag cleared only (30, 30), leaving (31, 30) and (99, 99).
		assertEquals(2, count());
		assertFalse(cells()[30][30]);
	}

	@Test
	public void aGenerationTurnsABlinkerByRightClickStepOrContinuously() {
		click(10, 20);
		click(11, 20);
		click(12, 20);
		// This lone cell has no neighbours and dies in the first generation, so only the blinker's
		// 3 cells remain.
		click(50, 0);
		rightClick();
		assertTrue(blinker(false));

		radio("Step-by-step");
		// In step-by-step mode a left press advances a generation instead of toggling, turning the
		// blinker back to horizontal.
		click(0, 0);
		assertTrue(blinker(true));

		radio("Continuous");
		// Both phases must be seen in turn, which shows the board keeps stepping on its own.
		Gui.waitFor(() -> blinker(false));
		Gui.waitFor(() -> blinker(true));
		radio("Creation");
		click(0, 0);
		// The blinker may stop in either phase, but both have 3 cells, so adding (0, 0) gives 4
		// either way.
		assertEquals(4, count());

		// The first button found in the applet clears the board.
		Gui.click(Gui.find(applet.getContentPane(), JButton.class));
		assertEquals(0, count());
	}
}
