/*
 * Runs Conway's Life on a 100 by 100 grid inside a Swing applet, which main can also open in a
 * frame. The radio buttons set a shared mode that the mouse handlers and the generation thread all
 * read. In Creation, clicks toggle cells. In Step-by-step, each click advances one generation.
 * Continuous starts a thread whose run loop calls generate and repaint, then waits the slider's
 * delay. The handlers and run synchronize on the applet, so cell edits and generations never
 * overlap.
 */
package rich.life;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rich.util.AppletJFrame;

// This is an implementation of Conway's Life-game.
public class Life extends JApplet implements MouseListener, MouseMotionListener,
    ActionListener, Runnable {

    LifeBoard board;
    Thread thread;
    ButtonGroup rbg;
    JRadioButton rbCrea, rbStpE, rbCtsE; // Creation, Step-by-step, Continuous
    JButton newBoard;

    /**
     * Volatile because the Continuous thread reads it in its loop condition while the event thread
     * changes it.
     */
    private volatile int mode; // Creation/Step-by-step/Continuous
    private final int MODE_CREA = 0;
    private final int MODE_STPE = 1;
    private final int MODE_CTSE = 2;

    private class LifeBoard extends JPanel {
        public static final int X_NUM = 100;
        public static final int Y_NUM = 100;
        public static final int SQ_SIZE = 4;
        public static final int SQ_SIZE_P = 5; // SQ_SIZE + 1
        /**
         * 100 cells of 5 pixels plus one closing grid line gives 501.
         */
        public static final int WID = 501;
        public static final int HEI = 501;

        public boolean[][] world;
        private boolean[][] tmprow;

        /**
         * Grid lines fall every 5 pixels from 0 to 500, and cell i fills the 4 by 4 square inside
         * them starting at i*5+1, so cell 2 starts at pixel 11.
         */
        public void paint(Graphics g) {
          g.clearRect(0, 0, WID, HEI);
          g.setColor(Color.gray);
          for (int i = 0; i < WID; i += SQ_SIZE_P) { // grid
            g.drawLine(i, 0, i, HEI-1);
            g.drawLine(0, i, WID-1, i);
          }
          g.setColor(Color.blue);
          for (int i = 0; i < X_NUM; ++i) {
              for (int j = 0; j < Y_NUM; ++j) {
                  if (world[i][j]) // ==true
                    g.fillRect(i*SQ_SIZE_P +1, j*SQ_SIZE_P +1, SQ_SIZE, SQ_SIZE);
             }
          }
          g.setColor(Color.black);
        }

        // rules:  Birth:1 cell in 3 neighbors; Survival:1 cell in 2 to 3 neighbors;
        //         Starvation/overcrowdedness death: 1 cell in < 2 or > 3 neighbors.
        // Each new row is buffered in tmprow and written back one row later,
        // so the previous row is still unchanged while its neighbors are counted.
        public synchronized void generate() {
          int i, j, neig, X_END, Y_END;
          for (i = 0; i < X_NUM; ++i) {
            for (j = 0; j < Y_NUM; ++j) {
              X_END = X_NUM-1;
              Y_END = Y_NUM-1;

              neig = 0;
              if (i > 0) {
                if (j > 0 && world[i-1][j-1]) ++neig;
                if (world[i-1][j]) ++neig;
                if (j<Y_END && world[i-1][j+1]) ++neig;
              }
              if (j > 0 && world[i][j-1]) ++neig;
              if (j<Y_END && world[i][j+1]) ++neig;
              if (i<X_END) {
                if (j>0 && world[i+1][j-1]) ++neig;
                if (world[i+1][j]) ++neig;
                if (j<Y_END && world[i+1][j+1]) ++neig;
              }
              if (neig < 2 || neig > 3) tmprow[i%2][j] = false;
              if (neig == 3) tmprow[i%2][j] = true;
              // With exactly two neighbours, the cell keeps its current state.
              if (neig == 2) tmprow[i%2][j] = world[i][j];
            }
            if (i > 0) System.arraycopy(tmprow[(i-1)%2], 0, world[i-1], 0, Y_NUM);
          }
          // The last index, 99, is odd, so its new values sit in tmprow[1], and no later pass of
          // the loop writes them back.
          System.arraycopy(tmprow[1], 0, world[X_NUM-1], 0, Y_NUM);
        } //generate

        public LifeBoard() {
          // Passing false turns off double buffering for this panel.
          super(false);
          world = new boolean[X_NUM][Y_NUM];
          tmprow = new boolean[2][Y_NUM];
          setPreferredSize(new Dimension(WID, HEI));
          setBackground(Color.white);
          setBorder(BorderFactory.createLineBorder(Color.black));
        }
    }

//------------------------------------------------------------------------------

    // init(): setup other stuff (mouse, etc.) default Life mode is 'Creation' (0)
    public void init() {
        mode = MODE_CREA;
        rbCrea = new JRadioButton("Creation", true);
        rbCrea.addActionListener(this);
        rbStpE = new JRadioButton("Step-by-step", false);
        rbStpE.addActionListener(this);
        rbCtsE = new JRadioButton("Continuous", false);
        rbCtsE.addActionListener(this);
        rbg = new ButtonGroup();
        rbg.add(rbCrea);
        rbg.add(rbStpE);
        rbg.add(rbCtsE);
        board = new LifeBoard();
        board.setLayout(null);
        board.addMouseListener(this);
        board.addMouseMotionListener(this);
        newBoard = new JButton("New World");
        newBoard.addActionListener(this);

        // Put elements into layout.
        JPanel jP = new JPanel();
        JPanel top = new JPanel();
        JPanel sliderP = new JPanel(new BorderLayout());
        sliderP.add(new JLabel("Update Speed", SwingConstants.CENTER), BorderLayout.NORTH);
        // Range 1 to 1001 milliseconds, starting at 400. Inverting puts the long delays on the
        // left, so moving right speeds updates up. Until the slider first changes, the delay stays
        // at the field's initial 200.
        JSlider jS = new JSlider(1, 1001, 400);
        jS.addChangeListener(new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
		    sleepTimeMillis = ((JSlider)(e.getSource())).getValue();
		}
        });
        jS.setMajorTickSpacing(500);
        jS.setMinorTickSpacing(50);
        jS.setPaintTicks(true);
        jS.setInverted(true);
        sliderP.add(jS, BorderLayout.CENTER);
        top.add(sliderP);
        getContentPane().add(jP);
        top.add(rbCrea);
        top.add(rbStpE);
        top.add(rbCtsE);
        top.add(newBoard);
        jP.add(top, BorderLayout.NORTH);
        jP.add(board, BorderLayout.CENTER);
    } //init()

    private void doBgCol(Component comp) {
        comp.setBackground(Color.white);
        if (comp instanceof Container) {
            int i;
            Component[] subcomps = ((Container)comp).getComponents();
            for (i = 0; i < subcomps.length; ++i)
                doBgCol(subcomps[i]);
        }
    } //doBgCol()

    private volatile int sleepTimeMillis = 200;
    public synchronized void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Only Continuous starts anything. Switching to another mode just changes the field, and
        // run's loop test then ends the thread after its current wait.
        if (source instanceof JRadioButton) { // Any of the buttons
            if (source.equals(rbCrea)) {
              mode = MODE_CREA;
            } else
            if (source.equals(rbStpE)) {
              mode = MODE_STPE;
            } else
            if (source.equals(rbCtsE)) {
              mode = MODE_CTSE;
              // A new thread is started only when none is running, so clicking Continuous again
              // does not start a second generator.
              if (thread == null || !thread.isAlive()) {
                thread = new Thread(this);
                thread.start(); // will cause this.run() to be called.
              }
            }
        } else if (source.equals(newBoard)) {
            // The board gets a fresh all-false array rather than having the old one cleared. This
            // happens under the applet monitor, which run holds during generate, so a generation
            // never sees the swap halfway.
            board.world = new boolean[LifeBoard.X_NUM][LifeBoard.Y_NUM];
            board.repaint();
        }
    } //actionPerformed()

    public synchronized void mousePressed(MouseEvent e) {
        // In Step-by-step mode every button advances a generation. In the other modes the right
        // button does. A left or middle press edits a cell only in Creation, and does nothing in
        // Continuous.
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0 && mode != MODE_STPE) {
            if (mode == MODE_CREA) {
              int x = e.getX(), y = e.getY();
              // Pixel 500 is the closing grid line, so it is rejected, which keeps x/5 at 99 or
              // below. For example, x=12 maps to column 2.
              if (x<0 || y<0 || x>=LifeBoard.WID-1 || y>=LifeBoard.HEI-1)
                return;
              x /= LifeBoard.SQ_SIZE_P;
              y /= LifeBoard.SQ_SIZE_P;
              board.world[x][y] = !board.world[x][y];
              board.repaint();
            }
        } else {
          board.generate();
          board.repaint();
        }
    } //mousePressed()

    public void mouseReleased(MouseEvent e) {}
    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mouseMoved(MouseEvent e) {}
    /**
     * Works in every mode: dragging sets cells alive, and dragging with Shift held clears them.
     * Unlike a press, the pixel-0 border is also skipped.
     */
    public synchronized void mouseDragged(MouseEvent e) {
      int x = e.getX(), y = e.getY();
      if (x<=0 || y<=0 || x>=LifeBoard.WID-1 || y>=LifeBoard.HEI-1)
        return;
      x /= LifeBoard.SQ_SIZE_P;
      y /= LifeBoard.SQ_SIZE_P;
      board.world[x][y] = (e.getModifiers() & InputEvent.SHIFT_MASK) == 0;
      board.repaint();
    } //mouseDragged()

    public synchronized void run() {
      try {
        while (mode == MODE_CTSE) {
          board.generate();
          board.repaint();
          // wait releases this object's monitor, so actionPerformed and the mouse handlers can
          // run between generations; the loop and the thread end once mode leaves Continuous.
          wait(sleepTimeMillis);
        }
      } catch (Exception e) {}
    } //run()

    public static void main(String[] args) {
        new AppletJFrame(new Life(), "Life");
    }

    /**
     * Reports a fixed 600 by 600 size, larger than the 501-pixel board, to leave room for the
     * control row above it.
     */
    public Dimension getPreferredSize() {
        return new Dimension(600, 600);
    }

} //Life
