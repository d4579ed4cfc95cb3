/*
 * Shows an applet with a single button, and each press opens a separate 600x400 window that holds
 * a new WinBF component.
 */
package rich.BrainFuck;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class BFLauncher extends Applet {

	/** Set up the GUI for the Applet. */
	public void init() {
		Button go = new Button("Launch WinBF");
		go.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonPressed();
			}
		});
		add(go, null);
	}

	void buttonPressed() {
		JFrame jF = new JFrame("WinBF");
		WinBF cont = new WinBF(jF, 0, true, false, null, null, true);
		// Disposing only this frame when it is closed keeps the applet and any other open windows
		// running.
		jF.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		jF.getContentPane().add(cont, BorderLayout.CENTER);
		jF.setSize(600, 400);
		jF.setLocation(200,100);
		jF.setVisible(true);
	}
}
