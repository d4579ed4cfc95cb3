/*
 * Shows the wave panel in an applet's content pane, and main hands a new launcher to AppletJFrame
 * under the title "Wave".
 */
package rich.wave;

import java.awt.Container;

import javax.swing.JApplet;

import rich.util.AppletJFrame;

public class WaveLauncher extends JApplet {
	public static void main(String[] args) {
		new AppletJFrame(new WaveLauncher(), "Wave");
	}
	public void init() {
		Container ctr = getContentPane();
		setup(ctr);
	}
	private static void setup(Container ctr) {
		// When the container is displayed, the panel's addNotify starts its simulation thread.
		Wave wav = new Wave();
		ctr.add(wav);
	}
}
