package rich.textbased;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import rich.Gui;

/** The input line and transcript of a text window: types a line and reads back the reply. */
public class Transcript {

	private final JTextField input;
	private final JTextPane pane;

	public Transcript(java.awt.Container window) {
		input = Gui.find(window, JTextField.class);
		pane = Gui.find(window, JTextPane.class);
	}

	/** Enters a line and returns all that the window printed in reply. */
	public String enter(String line) {
		int from = pane.getDocument().getLength();
		Gui.enter(input, line);
		return text().substring(from);
	}

	public String text() {
		Document doc = pane.getDocument();
		try {
			return doc.getText(0, doc.getLength());
		} catch (BadLocationException e) {
			throw new AssertionError(e);
		}
	}

	/** Enters a line that the window refuses, and checks that it says so in red. */
	public void refuses(String line, String error) {
		String reply = enter(line);
		if (!reply.contains(error) || !Color.red.equals(colourOf(error)))
			throw new AssertionError(line + " gave " + reply);
	}

	/** The colour of the last place that shows this text. */
	public Color colourOf(String shown) {
		StyledDocument doc = pane.getStyledDocument();
		int at = text().lastIndexOf(shown);
		if (at < 0)
			throw new AssertionError("not shown: " + shown);
		return StyleConstants.getForeground(doc.getCharacterElement(at).getAttributes());
	}
}
