package rich.wave;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

public class Wave extends JPanel implements MouseListener, Runnable {
	private static final int SIZE = 100;
	private static volatile float[][] working = new float[SIZE][SIZE];
	private static volatile float[][] vel = new float[SIZE][SIZE];
	private volatile float[][] wave = new float[SIZE][SIZE];
	private volatile Thread thread;
	private Color[] cols = new Color[256];
	private final float sqrt2 = (float)Math.sqrt(2);
	public Wave() {
		super();
		setPreferredSize(new Dimension(SIZE, SIZE));
		setMaximumSize(new Dimension(SIZE, SIZE));
		addMouseListener(this);
	}
	// The simulation runs while the panel is in a window: it starts when the panel is put in one,
	// and stops when it is taken out.
	public void addNotify() {
		super.addNotify();
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}
	public void removeNotify() {
		super.removeNotify();
		thread = null;
	}
	public void paint(Graphics g) {
		for (int i = 0; i < SIZE; i++) {
			for (int j = 0; j < SIZE; j++) {
				// Maps amplitude -0.5..0.5 onto gray 0..255, clamped at both ends.
				int colN = (int)((wave[i][j]+0.5F)*255.0F);
				if (colN < 0) {
					colN = 0;
				}
				if (colN > 255) {
					colN = 255;
				}
				if (cols[colN] == null) {
					cols[colN] = new Color(colN, colN, colN);
				}
				g.setColor(cols[colN]);
				g.fillRect(i,j,1,1);
			}
		}
	}
	public void mouseClicked(MouseEvent evt) {
		final int WIDTH = 1;
		// A click by the edge stamps only the cells inside the border, which run() keeps at zero.
		for (int x=-WIDTH; x<=WIDTH; x++) {
			for (int y=-WIDTH; y<=WIDTH; y++) {
				// Both buffers, as the running step may already have read this part of
				// wave and would otherwise overwrite the stamp when the buffers swap.
				if (Math.min(evt.getX()+x, evt.getY()+y) > 0 && Math.max(evt.getX()+x, evt.getY()+y) < SIZE-1)
					wave[evt.getX()+x][evt.getY()+y] = working[evt.getX()+x][evt.getY()+y] = 1.0f;
			}
		}
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public synchronized void run() {
		while (thread == Thread.currentThread()) {
			// Border cells are never written, so they stay zero and every neighbour index stays in
			// range.
			for (int i=1; i<SIZE-1; i++) {
				for (int j=1; j<SIZE-1; j++) {
					// Diagonals count 1/sqrt2, so the eight weights sum to 1 and x is the cell
					// minus its weighted neighbour average.
					float weight = 1.0f/(4.0f+4.0f/sqrt2);
					float x = wave[i][j]-weight*(wave[i-1][j]+wave[i][j-1]+wave[i][j+1]+wave[i+1][j]+(wave[i-1][j-1]+wave[i-1][j+1]+wave[i+1][j-1]+wave[i+1][j+1])/sqrt2);
					vel[i][j] = 0.9999F*vel[i][j] - 0.5F*x;
					working[i][j] = wave[i][j]+vel[i][j];
				}
			}
			// Swapping buffers makes each step read only the previous state.
			float tmp[][] = working;
			working = wave;
			wave = tmp;
			repaint();
		}
	}
}
