package rich.advent;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JApplet;
import javax.swing.JMenuBar;

import rich.util.AppletJFrame;

/**
 * Launches Advent the Adventure game interpreter.
 */
public class AdventLauncher extends JApplet {

	/**
	 * Simple main() to run Advent as an application.
	 * @param args	Ignored.
	 */
	public static void main(String[] args) {

		// Runs the applet as an application through AppletJFrame.
		new AppletJFrame(new AdventLauncher(), "Advent");
	}

	public void init() {

		Container ctr = getContentPane();
		JMenuBar bar = new JMenuBar();
		// The bar is attached before setup, so Advent's constructor fills a bar that is already on
		// the window.
		setJMenuBar(bar);
		setup(ctr, this, bar);
	}

	/**
	 * Adds an Advent panel to the container.
	 * @param	ctr	The container for the window.
	 * @param	parent	The parent window.
	 * @param	bar	The menubar to fill.
	 */
	private static void setup(
		Container ctr,
		Component parent,
		JMenuBar bar) {

		Advent adv = new Advent(parent, bar);
		ctr.add(adv);
	}
}
