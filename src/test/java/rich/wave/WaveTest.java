/*
 * Checks the Wave surface end to end: the launcher shows a 100-pixel-wide surface that starts
 * still, and a click at its centre must change more than 100 pixels beyond three pixels from the
 * click. Removing the surface from its window must end its animation thread, and adding it back
 * must start a live one.
 */
package rich.wave;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

import rich.Gui;

public class WaveTest {

	@After
	public void close() {
		Gui.disposeAll();
	}

	/** The grey levels drawn further than three pixels from (50, 50) that are not the still level. */
	private static int movedFarOut(Wave wave) {
		BufferedImage im = Gui.paint(wave);
		int moved = 0;
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 100; y++)
				if (Math.hypot(x - 50, y - 50) > 3 && Math.abs((im.getRGB(x, y) & 0xff) - 127) > 2)
					moved++;
		return moved;
	}

	@Test
	public void aClickStartsARippleThatSpreads() {
		WaveLauncher.main(new String[0]);
		Wave wave = Gui.find(Gui.frame("Wave"), Wave.class);
		assertEquals(100, wave.getWidth());
		assertEquals(0, movedFarOut(wave));
		Gui.onEdt(() -> wave.dispatchEvent(new MouseEvent(wave, MouseEvent.MOUSE_CLICKED, 0, 0, 50, 50, 1, false)));
		Gui.waitFor(() -> movedFarOut(wave) > 100);

		// Taken out of its window the surface stops; put back, it runs again.
		Thread running = thread(wave);
		Container parent = wave.getParent();
		Gui.onEdt(() -> parent.remove(wave));
		Gui.waitFor(() -> !running.isAlive());
		Gui.onEdt(() -> parent.add(wave));
		Gui.waitFor(() -> thread(wave) != null && thread(wave).isAlive());
	}

	private static Thread thread(Wave wave) {
		try {
			Field f = Wave.class.getDeclaredField("thread");
			f.setAccessible(true);
			return (Thread) f.get(wave);
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test as an assertion.
			throw new AssertionError(e);
		}
	}
}
