package rich.util;

import java.applet.Applet;
import java.awt.EventQueue;

import javax.swing.JFrame;

/**
 * Runs an applet as an application: a window holding the applet, which is started as an applet
 * host would start it. Closing the window ends the program.
 */
public class AppletJFrame extends JFrame {

	public AppletJFrame(Applet applet, String title) {
		super(title);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// Added before init, so the applet can already reach this frame through its parents.
		getContentPane().add(applet);
		applet.init();
		applet.start();
		// Sized to the applet's preferred size on the event thread, after the work init handed to it.
		EventQueue.invokeLater(() -> {
			pack();
			setVisible(true);
		});
	}
}
