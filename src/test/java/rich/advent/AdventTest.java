/*
 * Plays the launcher's built-in test game by typing commands through a Transcript over the frame.
 * The tests check the room text, taking, examining and dropping chairs, the refusal messages and
 * the Help dialogs. Each test opens a new launcher window and picks Game > Test Game; disposeAll
 * closes the window afterwards.
 */
package rich.advent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JApplet;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rich.Gui;
import rich.textbased.Transcript;

public class AdventTest {

	private Transcript advent;
	private JApplet applet;

	@Before
	public void start() {
		AdventLauncher.main(new String[0]);
		JFrame frame = (JFrame) Gui.frame("Advent");
		applet = Gui.find(frame.getContentPane(), JApplet.class);
		// The Transcript wraps the whole frame, and the tests type commands through it.
		advent = new Transcript(frame);
		Gui.click(Gui.menuItem(applet.getJMenuBar(), "Game", "Test Game"));
	}

	@After
	public void close() {
		Gui.disposeAll();
	}

	@Test
	public void playsTheTestGame() {
		assertTrue(advent.text().startsWith("You are in a test game. Try to be excited.\nYou are in a room, full of old chairs."));
		assertTrue(advent.text().endsWith("There is a bad chair here.\n"));
		// The reply begins with the command echoed in lower case without its full stop, and that
		// echo is removed before comparing.
		assertEquals("You picked up the chair.\n", advent.enter("Get the Chair.").replace("get the chair\n", ""));
		assertTrue(advent.enter("inv").endsWith("You have a bad chair.\n"));
		assertTrue(advent.enter("go north").contains("You are in a rocky path"));
		assertTrue(advent.enter("e").contains("There is a posh chair here."));
		// Both chairs are in scope; the posh one comes first.
		assertTrue(advent.enter("examine chair").endsWith("It is a posh dining chair. It could be valuable.\n"));
		// Only the bad chair is carried, so that is the one put down.
		assertTrue(advent.enter("put down chair").endsWith("You dropped the chair.\n"));
		assertTrue(advent.enter("look").endsWith("There is a posh chair here.\nThere is a bad chair here.\n"));
		// Of the two chairs now in the room, take picks the posh one, which list then shows as
		// carried.
		assertTrue(advent.enter("take chair").endsWith("You picked up the chair.\n"));
		assertTrue(advent.enter("list").endsWith("You have a posh chair.\n"));
		assertTrue(advent.enter("s").contains("another plush dining room"));
		assertTrue(advent.enter("drop all").endsWith("You dropped the chair.\n"));
		// inv, list and ls all report the inventory; after drop all it is empty.
		assertTrue(advent.enter("ls").endsWith("You are not carrying anything.\n"));
		// With nothing carried, drop everything gives the same empty report.
		assertTrue(advent.enter("drop everything").endsWith("You are not carrying anything.\n"));
	}

	@Test
	public void reportsBlockedWaysUnknownObjectsAndRequestsInRed() {
		String[][] wrong = {
			{ "w", "You can't go west." },
			{ "go down", "You can't go down." },
			{ "go sideways", "Invalid direction - 'sideways'." },
			{ "get fish", "Object not found - 'fish'." },
			{ "drop chair", "Object not found - 'chair'." },
			{ "dance", "Unknown request." },
		};
		for (String[] w : wrong)
			advent.refuses(w[0], w[1]);
		// Up the stairs and back down.
		advent.enter("u");
		// Going up and then down returns to the starting room of old chairs.
		assertTrue(advent.enter("d").contains("full of old chairs"));
	}

	@Test
	public void helpMenuShowsContentsAndAbout() {
		// messageFrom closes each dialog with OK and returns the text it showed.
		String contents = Gui.messageFrom(() -> Gui.menuItem(applet.getJMenuBar(), "Help", "Contents").doClick());
		assertTrue(contents, contents.startsWith("Advent v1.0"));
		String about = Gui.messageFrom(() -> Gui.menuItem(applet.getJMenuBar(), "Help", "About").doClick());
		assertTrue(about, about.contains("Plays text adventure games"));
	}
}
