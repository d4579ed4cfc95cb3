package rich;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/** Drives the programs' windows in tests, on the event thread as a user's input would. */
public final class Gui {

	private Gui() {
	}

	public static void onEdt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(findAll((Container) c, type));
		}
		return found;
	}

	public static <T extends Component> T find(Container root, Class<T> type) {
		List<T> all = findAll(root, type);
		if (all.isEmpty())
			throw new AssertionError("no " + type.getSimpleName() + " in " + root);
		return all.get(0);
	}

	/** The showing frame with this title. */
	public static Frame frame(String title) {
		waitFor(() -> showing(title) != null);
		return showing(title);
	}

	private static Frame showing(String title) {
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().equals(title))
				return f;
		return null;
	}

	/** The item at the end of a path of menu labels, e.g. "Game", "New". */
	public static JMenuItem menuItem(JMenuBar bar, String... path) {
		MenuElement at = bar;
		for (String label : path) {
			MenuElement next = null;
			for (MenuElement e : at.getSubElements()) {
				for (MenuElement item : e instanceof JMenuItem ? new MenuElement[] { e } : e.getSubElements())
					if (((JMenuItem) item).getText().equals(label))
						next = item;
			}
			if (next == null)
				throw new AssertionError("no menu item " + label);
			at = next;
		}
		return (JMenuItem) at;
	}

	public static void click(AbstractButton button) {
		onEdt(button::doClick);
	}

	/** Types a line into the field and presses Enter. */
	public static void enter(JTextField field, String line) {
		onEdt(() -> {
			field.setText(line);
			field.postActionEvent();
		});
	}

	/** Starts an action that opens a modal dialog, and returns the dialog once it shows. */
	public static JDialog dialogFrom(Runnable action) {
		SwingUtilities.invokeLater(action);
		return dialog();
	}

	/** The modal dialog now showing. */
	public static JDialog dialog() {
		AtomicReference<JDialog> shown = new AtomicReference<>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					shown.set((JDialog) w);
			return shown.get() != null;
		});
		return shown.get();
	}

	/**
	 * Closes an option pane's dialog with this value and returns the message it showed, once the
	 * action that showed it has gone on to its end or to its next dialog.
	 */
	public static String answer(JDialog dialog, Object value) {
		JOptionPane pane = find(dialog.getContentPane(), JOptionPane.class);
		Object message = pane.getMessage();
		onEdt(() -> {
			pane.setInputValue(value);
			pane.setValue(value);
		});
		waitFor(() -> !dialog.isShowing());
		// Lets the action that showed the dialog finish first.
		onEdt(() -> { });
		return message instanceof Object[] ? String.join("\n", toStrings((Object[]) message)) : String.valueOf(message);
	}

	private static String[] toStrings(Object[] objects) {
		String[] s = new String[objects.length];
		for (int i = 0; i < s.length; i++)
			s[i] = String.valueOf(objects[i]);
		return s;
	}

	/** Answers the message dialog that the action opens, and returns its message. */
	public static String messageFrom(Runnable action) {
		return answer(dialogFrom(action), JOptionPane.OK_OPTION);
	}

	/** Paints the component as it stands into an image. */
	public static BufferedImage paint(Component c) {
		BufferedImage im = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> {
			Graphics2D g = im.createGraphics();
			g.setColor(c.getBackground());
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
			c.paint(g);
			g.dispose();
		});
		return im;
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void disposeAll() {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}
}
