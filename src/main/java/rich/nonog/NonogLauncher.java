package rich.nonog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class NonogLauncher extends JApplet{
	// The 'main' method, if this is called as a main class
	public static void main(String[] args){
			JFrame jF = new JFrame("Nonogram");
			jF.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			jF.getContentPane().add(new Nonog(jF));
			jF.setSize(600,400);
			jF.setLocation(200,100);
			jF.setVisible(true);
	}

	// Applet-specific stuff
	public void init(){
		JButton jB = new JButton("Launch Nonogram Window");
		getContentPane().add(jB);

		// The frame is only shown when the button is pressed
		JFrame jF = new JFrame("Nonogram");
		jB.addActionListener(new ActionHandler(jF));
		jF.getContentPane().add(new Nonog(jF, this));
		jF.setSize(600,400);
		jF.setLocation(200,100);
	}
	private static class ActionHandler implements ActionListener{
		private JFrame jF;
		public ActionHandler(JFrame jF){
			this.jF = jF;
		}

		public void actionPerformed(ActionEvent e){
			jF.setLocation(200, 100);
			jF.setVisible(true);
		}
	}
}
