package rich.nonog;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

import rich.Gui;

/** A Nonogram window in a test: its menu commands, cells and indicators. */
class NonogWindow {

	final JFrame frame;
	final Nonog nonog;

	NonogWindow(JFrame frame) {
		this.frame = frame;
		nonog = Gui.find(frame.getContentPane(), Nonog.class);
	}

	/** A menu command, sent to the Nonog as its menu item sends it; run it on the event thread. */
	Runnable command(String command) {
		return () -> nonog.actionPerformed(new ActionEvent(nonog, ActionEvent.ACTION_PERFORMED, command));
	}

	void act(String command) {
		Gui.onEdt(command(command));
	}

	/** The message of the dialog that the command shows, which is then closed. */
	String message(String command) {
		return Gui.messageFrom(command(command));
	}

	/** Picks the file in the chooser that the command opens. */
	void choose(String command, File file) {
		JDialog dialog = Gui.dialogFrom(command(command));
		JFileChooser chooser = Gui.find(dialog.getContentPane(), JFileChooser.class);
		Gui.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		Gui.onEdt(() -> { });
	}

	/** Presses a mouse button with these modifiers on cell (x, y). */
	void press(int x, int y, int modifiers) {
		Component cell = cells().get(y * nonog.grid.length + x);
		Gui.onEdt(() -> cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_PRESSED, 0, modifiers, 2, 2, 1, false)));
	}

	List<JPanel> cells() {
		List<JPanel> cells = new ArrayList<>();
		for (JPanel p : Gui.findAll(nonog, JPanel.class))
			if (p.getClass().getSimpleName().equals("GridSq"))
				cells.add(p);
		return cells;
	}

	/** The indicators' colours, columns then rows, as drawn: G good, R bad, ? unknown. */
	String indicators() {
		Gui.paint(frame.getContentPane());
		StringBuilder s = new StringBuilder();
		for (Nonog.Indicator i : Gui.findAll(nonog, Nonog.Indicator.class))
			s.append(i.getBackground().equals(Color.green) ? 'G' : i.getBackground().equals(Color.red) ? 'R' : '?');
		return s.toString();
	}

	/** The clues as run lengths, rows then columns, e.g. "1 1/2/1|3/1/1". */
	String clues() {
		return lengths(nonog.rowClues) + "|" + lengths(nonog.colClues);
	}

	private static String lengths(Nonog.Run[][] clues) {
		StringBuilder s = new StringBuilder();
		for (Nonog.Run[] clue : clues) {
			if (s.length() > 0)
				s.append('/');
			for (int i = 0; i < clue.length; i++)
				s.append(i > 0 ? " " : "").append(clue[i].length);
		}
		return s.toString();
	}

	/** The grid row by row: # filled, . clear, ? unknown. */
	String picture() {
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < nonog.grid[0].length; y++) {
			for (int x = 0; x < nonog.grid.length; x++)
				s.append("?.#".charAt(nonog.grid[x][y]));
			s.append('\n');
		}
		return s.toString();
	}
}
