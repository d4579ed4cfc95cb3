package rich.util;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * Builds a menu bar from a small model. In an items array a String is a plain item, null a
 * separator, a MenuModel a submenu, a RadioModel a radio item in its group, and a JMenuItem is
 * used as it is. Items report to the listener with their label as action command.
 */
public class MenuFactory {

	public static final KeyStroke KEYSTROKE_CONTROL_O =
		KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK);

	/** A menu: its title and its items. */
	public static class MenuModel {
		final String title;
		final Object[] items;

		public MenuModel(String title, String item) {
			this(title, new Object[] { item });
		}

		public MenuModel(String title, Object[] items) {
			this.title = title;
			this.items = items;
		}
	}

	/**
	 * A radio item in a group. Only a listened item reports to the listener; every one carries
	 * its label as its button model's action command, so the group's selection can be read.
	 */
	public static class RadioModel {
		final String label;
		final ButtonGroup group;
		final boolean selected;
		final boolean listened;

		public RadioModel(String label, ButtonGroup group) {
			this(label, group, false);
		}

		public RadioModel(String label, ButtonGroup group, boolean selected) {
			this(label, group, selected, false);
		}

		public RadioModel(String label, ButtonGroup group, boolean selected, boolean listened) {
			this.label = label;
			this.group = group;
			this.selected = selected;
			this.listened = listened;
		}
	}

	public static JMenuItem makeMenuItem(String label, KeyStroke accelerator) {
		JMenuItem item = new JMenuItem(label);
		item.setAccelerator(accelerator);
		return item;
	}

	/** An item whose accelerator is the key alone, with no modifier. */
	public static JMenuItem makeMenuItem(String label, int keyCode) {
		return makeMenuItem(label, KeyStroke.getKeyStroke(keyCode, 0));
	}

	public static JMenuBar makeMenu(MenuModel[] menus, ActionListener listener) {
		JMenuBar bar = new JMenuBar();
		for (int i = 0; i < menus.length; i++)
			bar.add(makeMenu(menus[i], listener));
		return bar;
	}

	private static JMenu makeMenu(MenuModel model, ActionListener listener) {
		JMenu menu = new JMenu(model.title);
		for (int i = 0; i < model.items.length; i++) {
			Object item = model.items[i];
			if (item == null) {
				menu.addSeparator();
			} else if (item instanceof MenuModel) {
				menu.add(makeMenu((MenuModel) item, listener));
			} else if (item instanceof RadioModel) {
				RadioModel radio = (RadioModel) item;
				JRadioButtonMenuItem button = new JRadioButtonMenuItem(radio.label, radio.selected);
				button.setActionCommand(radio.label);
				radio.group.add(button);
				if (radio.listened)
					button.addActionListener(listener);
				menu.add(button);
			} else {
				JMenuItem menuItem = item instanceof JMenuItem
					? (JMenuItem) item : new JMenuItem(item.toString());
				menuItem.addActionListener(listener);
				menu.add(menuItem);
			}
		}
		return menu;
	}
}
