package rich.BrainFuck;

import java.io.Reader;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Let JTextArea be used as a Reader.
 */
public class JTextAreaReader extends Reader {

	/** The JTextArea, of course */
	private JTextArea subject;

	/** The (current) Document of the JTextArea */
	private Document document;

	/** The current chunk of characters */
	private char[] curline;

	/** offset to be used in calling getText() */
	private int offset;

	/** Offset within curline of the next character to be read */
	private int lineoffset;

	/** Offset within the Document of most recent mark() call.
	 * Currently this class only supports a single mark point.
	 */
	private int markoffset;

	/** The editable state of the JTextArea before reading, restored on close. */
	private boolean wasEditable;

	/** Construct a JTextAreaReader from a JTextArea */
	public JTextAreaReader(JTextArea subj) {
		subject = subj;
		wasEditable = subject.isEditable();
		// Read-only while reading, so document offsets cannot shift under the reader. The old
		// state is restored in close().
		subject.setEditable(false);		// This is good enough for now
		document = subject.getDocument();
		fillBuffer();
	}

	/** Get the next chunk of up to 255 characters from the editor. */
	private void fillBuffer() {
		if (document == null) {
			curline = null;
			return;
		}
		// offset is the document position just past the last chunk fetched. Nothing left sets
		// curline to null, which read() reports as end of input.
		int len = document.getLength() - offset;
		if (len == 0) {
			curline = null;
			return;
		}
		// 600 characters are read as chunks of 255, 255 and 90.
		if (len > 255) len = 255;		// maximum chunk size
		try {
			curline = document.getText(offset, len).toCharArray();
		} catch (BadLocationException e) {
			// A failed fetch then reads as end of input.
			System.err.println(e);
			curline = null;
		}
		offset += len;
		lineoffset = 0;
	}

	public void close() {
		document = null;
		curline = null;
		subject.setEditable(wasEditable);
		subject = null;
	}

	public void mark(int readAheadLimit) {
		int len = curline == null ? 0 : curline.length;
		// This gives the document position of the next unread character. With a 255-character
		// chunk from 0, offset is 255 and lineoffset 10, so the mark is 10.
		markoffset = offset + lineoffset - len;
	}

	public boolean markSupported() {
		return true;
	}

	public int read() {
		if (curline == null) {
			return -1;
		}
		char ret = curline[lineoffset];
		lineoffset++;
		if (lineoffset < curline.length)
			return ret;
		// A used-up chunk is replaced before returning, so a null curline means the text is
		// exhausted.
		fillBuffer();
		return ret;
	}

	public int read(char cbuf[], int off, int len) {
		int done = 0, pl = 0;
		// Copies across chunk boundaries until len is filled or the text ends. It returns -1 only
		// when nothing was copied.
		while (curline != null && done < len) {	// refill chunks as needed
			while (done < len && lineoffset < curline.length) {	// scan off chars
				cbuf[off + done] = curline[lineoffset];
				done++;
				lineoffset++;
			}
			// A used-up chunk is replaced, as in read(), even when len is filled.
			if (lineoffset == curline.length) {
				fillBuffer();
			}
		}
		if (done == 0) return -1;	// EOF
		return done;
	}

	public boolean ready() {
		// The text is already in memory, so reading never blocks.
		return true;
	}
	
	/** Method to reset to previous "mark" point */
	public void reset() {
		// Refetches starting at the mark and discards the current chunk.
		offset = markoffset;
		fillBuffer();
	}

	/** long skip(long) method; skip that many characters, i.e., 
	 * seek forward in the buffer.
	*/
	public long skip(long n) {
		if (document == null || curline == null)
			return 0;
		int len = document.getLength() - (offset + lineoffset - curline.length);
		if (n > len) {
			offset = document.getLength();
			curline = null;
			return len;
		}
		offset = (int)(offset + (n - curline.length + lineoffset));
		fillBuffer();
		return n;
	}
}
