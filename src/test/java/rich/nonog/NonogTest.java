/*
 * Plays the Nonogram window through NonogWindow, which sends menu commands straight to the Nonog
 * and reads the grid, clues and indicator colours back as strings. Each test launches a fresh
 * window on its starting puzzle and disposes of it afterwards. Puzzle files are written to a JUnit
 * temporary folder and picked in the file chooser. The tests cover mouse play, both file formats,
 * the solver with and without guessing, ambiguous and contradictory puzzles, the designer and
 * help.
 */
package rich.nonog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rich.Gui;

public class NonogTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private NonogWindow w;

	@Before
	public void start() {
		NonogLauncher.main(new String[0]);
		w = new NonogWindow((JFrame) Gui.frame("Nonogram"));
	}

	@After
	public void close() {
		Gui.disposeAll();
	}

	private File puzzle(String name, String text) throws IOException {
		File f = folder.newFile(name);
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	/**
	 * Modifier masks passed to NonogWindow.press; each one selects one button action on a cell.
	 */
	private static final int LEFT = InputEvent.BUTTON1_MASK, RIGHT = InputEvent.BUTTON3_MASK,
		MIDDLE = InputEvent.BUTTON2_MASK, SHIFT_LEFT = InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK;

	@Test
	public void opensOnTheTestPuzzleAndMousePlayShowsIndicators() {
		// clues lists rows then columns, while indicators lists the three columns and then the
		// three rows.
		assertEquals("1 1/2/1|3/1/1", w.clues());
		assertEquals("???\n???\n???\n", w.picture());
		w.press(0, 0, LEFT);
		w.press(1, 0, RIGHT);
		w.press(2, 0, LEFT);
		// Left press fills and right press clears, so row 0 reads #.#, which matches its clue "1
		// 1" and turns the fourth indicator (row 0) green.
		assertEquals("???G??", w.indicators());
		w.press(0, 1, LEFT);
		w.press(1, 1, LEFT);
		w.press(2, 1, LEFT);
		// Row 1 filled as ### breaks its clue 2, so the row 1 indicator turns red.
		assertEquals("???GR?", w.indicators());
		w.press(2, 1, SHIFT_LEFT);
		w.press(1, 1, MIDDLE);
		// Both the shift-left press and the middle press return their cell to unknown, and the red
		// mark goes with them.
		assertEquals("#.#\n#??\n???\n", w.picture());
		assertEquals("???G??", w.indicators());

		w.act("Reset");
		assertEquals("???\n???\n???\n", w.picture());
		assertEquals("??????", w.indicators());
	}

	@Test
	public void opensTheOldTextFormatThroughTheChooser() throws IOException {
		// The header gives width 3 then height 2, and the row clues come before the column clues.
		// Runs are comma-separated here, and CRLF line ends are accepted.
		w.choose("Open...", puzzle("old.non", "3 2\r\n1,1\r\n3\r\n2\r\n1\r\n2\r\n"));
		assertEquals("Nonogram : old.non", w.frame.getTitle());
		assertEquals("1 1/3|2/1/2", w.clues());
		assertEquals("???\n???\n", w.picture());
	}

	@Test
	public void refusesAnXmlFileThatNamesAnotherClass() throws IOException {
		w.choose("Open...", puzzle("other.non", "<?xml version=\"1.0\"?>\n<java><object class=\"java.util.ArrayList\"/></java>\n"));
		// The refusal's message is checked, and the puzzle already loaded stays in place.
		assertEquals("Not a 'non' file.", Gui.answer(Gui.dialog(), JOptionPane.OK_OPTION));
		assertEquals("1 1/2/1|3/1/1", w.clues());
	}

	@Test
	public void cheatsStepAndSolve() throws IOException {
		// A 5 by 5 plus sign: rows and columns are 1, 1, 5, 1, 1, with runs now separated by
		// spaces.
		w.choose("Open...", puzzle("cross.non", "5 5\n1\n1\n5\n1\n1\n1\n1\n5\n1\n1\n"));
		w.act("Step");
		String stepped = w.picture();
		assertTrue(stepped, stepped.contains("#") && stepped.contains("?"));
		w.act("Solve to first guess");
		// Line logic alone finishes this puzzle, so afterwards Step has nothing left to settle;
		// the 10 indicators are the 5 columns and then the 5 rows.
		assertEquals("..#..\n..#..\n#####\n..#..\n..#..\n", w.picture());
		assertEquals("GGGGGGGGGG", w.indicators());
		assertEquals("Can't find anything to do", w.message("Step"));

		w.act("Reset");
		w.act("Solve");
		assertEquals("..#..\n..#..\n#####\n..#..\n..#..\n", w.picture());
		assertEquals("GGGGGGGGGG", w.indicators());
	}

	@Test
	public void guessesWhereLineLogicStops() throws IOException {
		// No line alone settles a cell; a guess at the corner settles the rest.
		w.choose("Open...", puzzle("guess.non", "4 4\n1 1\n1\n1 1\n2\n1\n2\n2\n1 1\n"));
		assertEquals("Can't find anything to do", w.message("Solve to first guess"));
		w.act("Step with guess");
		// The guess settles only the corner (0, 0), as clear.
		assertEquals(".???\n????\n????\n????\n", w.picture());
		w.act("Solve");
		// Each line checks against its clue; for example, the last row ..## is the row clue 2, and
		// column 3 #..# is "1 1".
		assertEquals(".#.#\n.#..\n#.#.\n..##\n", w.picture());
		assertEquals("GGGGGGGG", w.indicators());
	}

	@Test
	public void reportsAmbiguousAndInconsistentPuzzles() throws IOException {
		// Every line of this 2 by 2 puzzle is 1, so both diagonals fit.
		w.choose("Open...", puzzle("two.non", "2 2\n1\n1\n1\n1\n"));
		JDialog told = Gui.dialogFrom(w.command("Solve"));
		assertEquals("The problem has at least two possible solutions", Gui.answer(told, JOptionPane.OK_OPTION));
		JDialog choice = Gui.dialog();
		Gui.answer(choice, "Second Solution");
		String second = w.picture();
		// Either diagonal is accepted, since the test does not fix which one counts as second.
		assertTrue(second, second.equals("#.\n.#\n") || second.equals(".#\n#.\n"));
		assertEquals("GGGG", w.indicators());

		// Rows of 2 need all four cells filled, but columns of 1 allow only two, so there is no
		// solution and the message names the offending line.
		w.choose("Open...", puzzle("none.non", "2 2\n2\n2\n1\n1\n"));
		String message = w.message("Solve");
		assertTrue(message, message.startsWith("Col ") || message.startsWith("Row "));
	}

	@Test
	public void designerSaveThenOpenGivesTheSameClues() throws IOException {
		JDialog asked = Gui.dialogFrom(w.command("New game..."));
		for (JButton b : Gui.findAll(asked.getContentPane(), JButton.class))
			if (b.getText().equals(UIManager.getString("OptionPane.cancelButtonText")))
				Gui.click(b);
		// The empty event-thread task is placed so that the window checks run after the cancel has
		// been handled.
		Gui.onEdt(() -> { });
		for (Window shown : Window.getWindows())
			assertFalse(shown instanceof JDialog && shown.isShowing());
		assertEquals("???\n???\n???\n", w.picture());

		Gui.answer(Gui.dialogFrom(w.command("New game...")), "0");
		// 0 is refused as a size and the prompt is asked again.
		assertEquals("Invalid integer", Gui.answer(Gui.dialog(), JOptionPane.OK_OPTION));
		Gui.answer(Gui.dialog(), "4");
		Gui.answer(Gui.dialog(), "3");
		// The first answer, 4, is the width and the second, 3, the height, giving 4 columns and 3
		// rows.
		assertEquals("....\n....\n....\n", w.picture());
		assertEquals("Disabled in design mode!", w.message("Solve"));
		// Pairs are (x, y): row 0 fills x 0, 1 and 3 (clue "2 1"), row 1 fills x 2 and 3, and row
		// 2 fills x 3, so column 3 gets a run of 3.
		int[][] filled = { { 0, 0 }, { 1, 0 }, { 3, 0 }, { 2, 1 }, { 3, 1 }, { 3, 2 } };
		for (int[] f : filled)
			w.press(f[0], f[1], LEFT);

		File saved = new File(folder.getRoot(), "design.non");
		w.choose("Save...", saved);
		w.choose("Open...", saved);
		assertEquals("2 1/2/1|1/1/1/3", w.clues());
		w.act("Solve");
		assertEquals("##.#\n..##\n...#\n", w.picture());
		// Opening the saved file switches back to game mode, where Save is refused.
		assertEquals("Disabled in game mode!", w.message("Save..."));
	}

	@Test
	public void designerCreatesFromAnImage() throws IOException {
		BufferedImage im = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		// Black and grey become filled cells while pure red stays clear, as the picture below
		// shows.
		int[] dark = { 0x000000, 0x646464, 0xff0000 };
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 3; y++)
				im.setRGB(x, y, 0xffffff);
		im.setRGB(0, 0, dark[0]);
		im.setRGB(1, 1, dark[1]);
		im.setRGB(2, 2, dark[2]);
		File png = folder.newFile("design.png");
		ImageIO.write(im, "png", png);
		w.choose("Create from image...", png);
		assertEquals("#...\n.#..\n....\n", w.picture());
		// One cell panel per square: 4 × 3 = 12.
		assertEquals(12, w.cells().size());

		// A 201-pixel-wide image goes over the size limit and is refused.
		ImageIO.write(new BufferedImage(201, 1, BufferedImage.TYPE_INT_RGB), "png", png);
		w.choose("Create from image...", png);
		assertEquals("Images must be less than 200x200 px!", Gui.answer(Gui.dialog(), JOptionPane.OK_OPTION));
	}

	@Test
	public void helpShowsContentsControlsAndAbout() {
		assertTrue(w.message("Contents").startsWith("Nonogram v2.0"));
		JDialog controls = Gui.dialogFrom(w.command("Controls"));
		ImageIcon picture = (ImageIcon) Gui.find(controls.getContentPane(), JOptionPane.class).getMessage();
		assertEquals(200, picture.getIconWidth());
		Gui.answer(controls, JOptionPane.OK_OPTION);
		assertTrue(w.message("About").startsWith("Nonogram v2.0"));
	}
}
