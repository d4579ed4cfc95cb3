/*
 * Draws an analog clock: an optional face image, then second, minute and hour hands as lines from
 * a center point. init reads optional applet parameters, puts every hand tip at the center and
 * starts a background thread. That thread calls drawHands with the component's Graphics every 100
 * ms, and paint calls it too, so the method is synchronized. drawHands keeps each hand's last tip
 * in fields so it can erase a moved hand in the background color before drawing the new tips.
 * destroy interrupts the thread to end its loop.
 */
package rich.clock;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.Calendar;

import rich.util.AppletJFrame;

public class Clock extends Applet {
	
	Image clockFace = null;
	Thread clockThread;
	Calendar clockTime;

	private int faceX = 50;			//X co-ord. of center of clockface
	private int faceY = 50;			//Y co-ord. of center of clockface
	
	private int radius = 40;
	
	/**
	 * Last drawn tip of each hand, kept so drawHands can erase the old line; init sets all of them
	 * to the face center.
	 */
	private int secX, secY;
	private int minX, minY;
	private int houX, houY;
	
	private Color BGcolor = Color.white;
	private Color FGcolor = Color.black;
	
	public Dimension getPreferredSize() {
		return new Dimension(300, 300);
	}
	
	public void init() {
		try {
			clockFace = Toolkit.getDefaultToolkit().createImage(
			getClass().getResource(getParameter("clockFace")));
		} catch (Exception e) {}
		
		// Each parameter is read on its own, and any failure, such as a missing or non-numeric
		// value, leaves that field at its default.
		try {faceX = new Integer(getParameter("faceX")).intValue();}
		  catch (Exception e) {}
		try {faceY = new Integer(getParameter("faceY")).intValue();}
		  catch (Exception e) {}
		  
		try {radius = new Integer(getParameter("radius")).intValue();}
		  catch (Exception e) {}
		
		try {
			// Colors are hex RGB strings: for example "ff0000" parses to 0xff0000, which is red.
			BGcolor = new Color(Integer.parseInt(getParameter("BGcolor"), 16));
		} catch (Exception e) {}
		try {
			FGcolor = new Color(Integer.parseInt(getParameter("FGcolor"), 16));
		} catch (Exception e) {}
		
		houX = minX = secX = faceX;
		houY = minY = secY = faceY;
		
		setBackground(BGcolor);
		
		clockThread = new clockThread(this);
		clockThread.start();
	}
	
	public void destroy() {
		// sleep throws on interrupt, the catch prints the trace and run returns, so the polling
		// loop ends.
		clockThread.interrupt();
	}
	
	public void paint(Graphics g) {
		if (clockFace != null) {
			g.drawImage(clockFace, 0, 0, this);
		}
		drawHands(g);
	}
	
	// Synchronized, as paint and the polling thread both draw and move the hands.
	private synchronized void drawHands(Graphics g) {
		if (g == null) return;		//getGraphics() is null until the applet is shown
		
		clockTime = Calendar.getInstance();
		
		// Angles run clockwise from twelve, and y is negated because screen y grows downward. At
		// 15 seconds sin is 1 and cos is 0, so the tip sits radius pixels right of center.
		int SnextX = faceX + (int)(radius * Math.sin(
		             Math.PI * clockTime.get(Calendar.SECOND) / 30));
		int SnextY = faceY + (int)(radius * -1 * Math.cos(
		             Math.PI * clockTime.get(Calendar.SECOND) / 30));
		int MnextX = faceX + (int)(radius * Math.sin(
		             Math.PI * clockTime.get(Calendar.MINUTE) / 30));
		int MnextY = faceY + (int)(radius * -1 * Math.cos(
		             Math.PI * clockTime.get(Calendar.MINUTE) / 30));
		// The hour hand is half length and moves between hours: at 3:30 the angle is pi times (0.5
		// + 30/360), a little past three.
		int HnextX = faceX + (int)((radius/2) * Math.sin(
		             Math.PI * ((clockTime.get(Calendar.HOUR) / 6.0)
		                      + (clockTime.get(Calendar.MINUTE) / 360.0))));
		int HnextY = faceY + (int)((radius/2) * -1 * Math.cos(
		             Math.PI * ((clockTime.get(Calendar.HOUR) / 6.0)
		                     + (clockTime.get(Calendar.MINUTE) / 360.0))));
		
		if (BGcolor != null) {
			g.setColor(BGcolor);
			
			// Only a hand whose tip changed is erased, by drawing over its old line in the
			// background color.
			if ((SnextX != secX) || (SnextY != secY)) {
				g.drawLine(faceX, faceY, secX, secY);
			}
			if ((MnextX != minX) || (MnextY != minY)) {
				g.drawLine(faceX, faceY, minX, minY);
			}
			if ((HnextX != houX) || (HnextY != houY)) {
				g.drawLine(faceX, faceY, houX, houY);
			}
		}
		
		if (FGcolor != null) {
			g.setColor(FGcolor);
			
			// All three hands are redrawn, because erasing one can clear pixels it shared with
			// another near the center.
			secX = SnextX; secY = SnextY;
			g.drawLine(faceX, faceY, secX, secY);
			minX = MnextX; minY = MnextY;
			g.drawLine(faceX, faceY, minX, minY);
			houX = HnextX; houY = HnextY;
			g.drawLine(faceX, faceY, houX, houY);
		}
	}
	
	private static class clockThread extends Thread {
	    final Clock clock;
	    
	    clockThread(Clock clock) {
	        this.clock = clock;
	    }
	    
        public void run() {
		try {
			while (true) {
				Graphics g = clock.getGraphics();
			    clock.drawHands(g);
				if (g != null) g.dispose();
				sleep(100);
			}
		} catch (Exception e) {e.printStackTrace();}
	}
}
	
	public static void main(String[] args) {
		Clock c = new Clock();
		c.clockFace = Toolkit.getDefaultToolkit().createImage(
		                                     c.getClass().getResource(
		                                     "carriage.png"));
		// These values are set directly on the fields; if init later runs without readable
		// parameters, its failed reads leave them in place.
		c.faceX = 103; c.faceY = 57; c.radius = 36;
		
		new AppletJFrame(c, "Clock");
	}
}
