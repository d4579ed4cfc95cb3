/*
 * Opens the blank TextBased window and checks its first message, that an entered line is echoed
 * back in blue, and that an empty line prints nothing.
 */
package rich.textbased;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.After;
import org.junit.Test;

import rich.Gui;

public class TextBasedTest {

	@After
	public void close() {
		Gui.disposeAll();
	}

	@Test
	public void echoesEachLineInBlueAndIgnoresAnEmptyOne() {
		new TextBased().main();
		Transcript window = new Transcript(Gui.frame("Blank TextBased Applet"));
		assertEquals("First message goes here.\n", window.text());
		assertEquals("hello there\n", window.enter("hello there"));
		assertEquals(Color.blue, window.colourOf("hello there"));
		assertEquals("", window.enter(""));
	}
}
