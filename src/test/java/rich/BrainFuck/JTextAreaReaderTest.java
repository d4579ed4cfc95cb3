/*
 * Reads a 600-character text through the reader across a 255-character chunk, a mark and reset, a
 * skip and the end of input; the area is read-only while the reader is open and editable again
 * once it is closed.
 */
package rich.BrainFuck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextArea;

import org.junit.Test;

public class JTextAreaReaderTest {

	@Test
	public void readsTheTextAcrossChunksWithMarkResetAndSkip() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 600; i++)
			text.append((char) ('a' + i % 26));
		JTextArea area = new JTextArea(text.toString());
		JTextAreaReader reader = new JTextAreaReader(area);
		assertFalse(area.isEditable());

		char[] chunk = new char[255];
		// A request for 255 characters fills the whole buffer, even though the text is longer than
		// one chunk.
		assertEquals(255, reader.read(chunk, 0, 255));
		assertEquals(text.substring(0, 255), new String(chunk));
		assertEquals(text.charAt(255), reader.read());

		reader.mark(10);
		char[] ten = new char[10];
		reader.read(ten, 0, 10);
		reader.reset();
		char[] again = new char[10];
		reader.read(again, 0, 10);
		assertEquals(text.substring(256, 266), new String(again));
		assertEquals(new String(ten), new String(again));

		// After the reset and the 10 characters read again, the position is 266, so skipping 100
		// lands on 366.
		assertEquals(100, reader.skip(100));
		assertEquals(text.charAt(366), reader.read());
		char[] rest = new char[1000];
		// 367 characters are consumed, so a read asking for 1000 returns the 600 - 367 = 233 that
		// remain.
		assertEquals(233, reader.read(rest, 0, 1000));
		assertEquals(text.substring(367), new String(rest, 0, 233));
		assertEquals(-1, reader.read());
		assertEquals(-1, reader.read(rest, 0, 1));
		assertEquals(0, reader.skip(5));

		reader.close();
		assertTrue(area.isEditable());
	}
}
