/*
 * Starts the Clock program, waits for its face image to load, and paints the clock into an image.
 * Black pixels have to lie within 37 pixels of (103, 57), and the tip of the minute hand for the
 * current minute has to be black.
 */
package rich.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.util.Calendar;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

import rich.Gui;

public class ClockTest {

	@After
	public void close() {
		Gui.disposeAll();
	}

	@Test
	public void drawsTheHandsOfTheTimeOverTheFace() throws InterruptedException {
		Clock.main(new String[0]);
		Clock clock = Gui.find(((JFrame) Gui.frame("Clock")).getContentPane(), Clock.class);
		MediaTracker tracker = new MediaTracker(clock);
		tracker.addImage(clock.clockFace, 0);
		tracker.waitForAll();
		assertFalse(tracker.isErrorAny());
		assertEquals(206, clock.clockFace.getWidth(null));

		int minute;
		BufferedImage im;
		// The clock is painted again if the minute changed meanwhile, so the minute read matches
		// the one drawn.
		do {
			minute = Calendar.getInstance().get(Calendar.MINUTE);
			im = Gui.paint(clock);
		} while (minute != Calendar.getInstance().get(Calendar.MINUTE));

		int black = 0;
		for (int x = 0; x < im.getWidth(); x++)
			for (int y = 0; y < im.getHeight(); y++)
				if (im.getRGB(x, y) == Color.black.getRGB()) {
					black++;
					assertTrue(x + "," + y, Math.hypot(x - 103, y - 57) <= 37);
				}
		assertTrue(black > 36);
		// At minute 15 the sine is 1, giving a tip at (139, 57); y is negated because screen y
		// grows downward.
		int tipX = 103 + (int) (36 * Math.sin(Math.PI * minute / 30));
		int tipY = 57 + (int) (36 * -1 * Math.cos(Math.PI * minute / 30));
		assertEquals(Color.black.getRGB(), im.getRGB(tipX, tipY));
	}
}
