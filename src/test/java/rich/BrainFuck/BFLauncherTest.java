/*
 * Checks that the launcher's one button opens a WinBF window with no File menu that disposes
 * rather than exits on close, and that a program run from that window prints its output.
 */
package rich.BrainFuck;

import static org.junit.Assert.assertEquals;

import java.awt.Button;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Test;

import rich.Gui;

public class BFLauncherTest {

	@After
	public void close() {
		Gui.disposeAll();
	}

	@Test
	public void buttonOpensWinBFWithoutAFileMenu() {
		BFLauncher launcher = new BFLauncher();
		Gui.onEdt(launcher::init);
		Button go = Gui.find(launcher, Button.class);
		assertEquals("Launch WinBF", go.getLabel());
		// The action event goes on the event thread straight to the button, as a press would
		// deliver it.
		Gui.onEdt(() -> go.dispatchEvent(new ActionEvent(go, ActionEvent.ACTION_PERFORMED, go.getActionCommand())));

		JFrame frame = (JFrame) Gui.frame("WinBF");
		JMenuBar bar = frame.getJMenuBar();
		assertEquals(3, bar.getMenuCount());
		assertEquals("BF Mode Help", bar.getMenu(0).getText() + " " + bar.getMenu(1).getText() + " " + bar.getMenu(2).getText());
		assertEquals(JFrame.DISPOSE_ON_CLOSE, frame.getDefaultCloseOperation());

		WinBF bf = Gui.find(frame.getContentPane(), WinBF.class);
		Gui.onEdt(() -> bf.progArea.setText("+++:"));
		Gui.click(Gui.menuItem(bar, "BF", "Run"));
		// Run hands the program to the runner thread, so the output is read only once that thread
		// has ended.
		Gui.waitFor(() -> !bf.runner.isAlive());
		assertEquals("Parsing code...  Sucessfully parsed. Executing code...\n3\n", bf.outArea.getText());
	}
}
