/*
 * Plays a two-player sowing game in a Swing applet, where each side can be a human or a computer
 * search. The board lives in potVals as two rows of six holes and a pair of stores. adjustForGo
 * applies one move to any such board, and nextPot gives the order in which pebbles are sown. Mouse
 * clicks reach doGo, which applies the move and sets status to say whose turn is next; for an AI
 * side, it starts an AIWorker. The worker runs the alpha-beta search in innerAI on pooled scratch
 * boards and passes the chosen hole back to the event thread, where doGo plays it.
 */
package rich.bantumi;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.border.Border;

import rich.util.AppletJFrame;
import rich.util.MenuFactory;

public class Bantumi extends JApplet implements ActionListener, MouseListener {
  private static final String VERSION = "1.0";
  /**
   * One shared Point per pot, filled by init with its own indices, so pointPool[i][j] is (i, j).
   * nextPot returns these same instances, so callers must not change them, and init must run
   * before any move.
   */
  private static final Point[][] pointPool = new Point[][]{
    new Point[6], new Point[6], new Point[2]
  };
  /**
   * Turn states: whose go it is and whether a human click or an AI search is expected. ST_DONE
   * lets no click through until New.
   */
  private static final int ST_HUM_GO_BOT = 0,
                           ST_HUM_GO_TOP = 1,
                           ST_AI_GO_BOT  = 2,
                           ST_AI_GO_TOP  = 3,
                           ST_DONE       = 4;
  /**
   * Borders are compared by identity (getBorder() == BORDER_RED), so these shared instances must
   * be the ones set on the labels.
   */
  private static final Border BORDER_BLACK = BorderFactory.createLineBorder(Color.black),
                              BORDER_RED   = BorderFactory.createLineBorder(Color.red),
                              BORDER_BLUE  = BorderFactory.createLineBorder(Color.blue);

  /**
   * Results of adjustForGo: a normal move, the last pebble in the mover's store, the game ended,
   * or an empty hole chosen with the board left unchanged.
   */
  private static final int ADJ_NORM     = 0,
                           ADJ_GO_AGAIN = 1,
                           ADJ_OVER     = 2,
                           ADJ_NO_GO    = 3;

  private static final String MNU_GAME        = "Game",
                            MNUI_NEW         = "New",
                            MNU_OPTIONS      = "Options",
                            MNUI_NUMP        = "Game Settings...",
                            MNU_AIOPT        = "Player Settings...",
                            MNUI_TOP_HUM     = "Top Player Human",
                            MNUI_TOP_AI      = "Top Player AI",
                            MNUI_BOT_HUM     = "Bottom Player Human",
                            MNUI_BOT_AI      = "Bottom Player AI",
                            MNU_HELP         = "Help",
                            MNUI_CNTS        = "Overview",
                            MNUI_ABOUT       = "About",
                            MNU_DEBUG        = "Debug",
                            MNUI_PSIZES      = "Print Components",
                            MNUI_AI_GO_TOP   = "AI go top";

  /**
   * Read by the search thread when a search starts and written by the settings dialog. Each level
   * of search above depth 0 takes one pooled board.
   */
  private volatile int aiDepth = 14;
  /**
   * Pebbles per hole, used only when New refills the board.
   */
  private volatile int numP = 4;
  private JLabel[][] pots;
  /**
   * Live board: [0] is the top holes, [1] the bottom holes, [2][0] the top store and [2][1] the
   * bottom store. Side numbers 0 and 1 index both a row and its store.
   */
  private int[][] potVals = new int[][]{new int[6], new int[6], new int[2]};
  private volatile int status = ST_DONE;
  private ButtonGroup bgPlayerTop = new ButtonGroup(),
                      bgPlayerBot = new ButtonGroup();

  private JPanel statusPanel;
  private JLabel statusText;
  private JProgressBar statusProg;

  /**
   * Stack of scratch boards for innerAI, with valPoolPtr the index of the next one to hand out.
   * The search thread locks valPool while it uses the stack.
   */
  private int[][][] valPool;
  private int valPoolPtr;

  /** The search whose move is awaited; New clears it, so an older search plays no move. */
  private volatile AIWorker aiWorker;

  public static void main(String[] args) {
    new AppletJFrame(new Bantumi(), "Bantumi");
  }

  public Dimension getPreferredSize() {
    return new Dimension(300, 200);
  }

  /**
   * Replaces aiWorker before starting, so only this newest search's move will be played.
   */
  private void doAIMove(int side) {
    aiWorker = new AIWorker(this, side);
    aiWorker.start();
  }

  /**
   * Alpha-beta search from vals with player go to move, scored for side. Each level borrows one
   * board from the pool and gives it back on every return path, which keeps the pool a stack. A
   * move ending in the mover's store searches the same player again, and a move that ends the game
   * is scored at once. At a max node a score at or above beta returns Integer.MAX_VALUE; at a min
   * node a score at or below alpha returns Integer.MIN_VALUE. With first set, the result is the
   * chosen hole index, not a score.
   */
  private int innerAI(int go, int alpha, int beta, int[][] vals, int side, int depth, boolean first) {
    if (depth == 0)
      return scoreBoard(vals, side);

    int[][] tmpVals = newVals();

    int minimax = go == side ? Integer.MIN_VALUE : Integer.MAX_VALUE;
    int direction = -1;
    int adj, scr;

    for (int i = 0; i < 6; i++) {
      // The progress bar runs 0 to 5, one step per root hole tried.
      if (first)
        doStatusBar(new Integer(i));

      // Each move starts from a fresh copy, because adjustForGo changes the board it is given and
      // vals must stay as it was for the next hole. At the root vals is the live potVals, so the
      // search never writes to it.
      valCopy(vals, tmpVals);

      adj = adjustForGo(go, i, tmpVals);

      scr = 0;
      // An empty hole is not a legal move and is skipped without search.
      if (adj == ADJ_NO_GO)
        continue;
      else if (adj == ADJ_OVER) {
        scr = scoreBoard(tmpVals, side);
      }
      else if (adj == ADJ_GO_AGAIN)
        scr = innerAI(go, alpha, beta, tmpVals, side, depth - 1, false);
      else
        scr = innerAI(1 - go, alpha, beta, tmpVals, side, depth - 1, false);

      if (go == side) {
        if (scr >= beta) {
          returnVals(tmpVals);
          return Integer.MAX_VALUE;
        }
        if (scr > minimax) {
          minimax = scr;
          if (first)
            direction = i;
        }
        if (scr > alpha)
          alpha = scr;
      }
      else {
        if (scr <= alpha) {
          returnVals(tmpVals);
          return Integer.MIN_VALUE;
        }
        if (scr < minimax) {
          minimax = scr;
          if (first)
            direction = i;
        }
        if (scr < beta)
          beta = scr;
      }
    }

    returnVals(tmpVals);
    if (first)
      return direction;
    else
      return minimax;
  }

  /**
   * Values a pebble in the store five times a pebble still in a hole. For example, a store of 10
   * and holes holding 7 in all give 57.
   */
  private static int scoreBoard(int[][] vals, int side) {
    int ret = 5 * vals[2][side];
    for (int i = 0; i < 6; i++)
      ret += vals[side][i];
    return ret;
  }

  /**
   * Sows the pebbles of hole index2 in row index1, changing vals in place. With 4 in bottom hole
   * 2, one pebble each goes into bottom holes 3, 4 and 5 and the last into the bottom store,
   * giving ADJ_GO_AGAIN. With 4 in bottom hole 3, they go into bottom holes 4 and 5, the bottom
   * store, and last into top hole 0, giving ADJ_NORM.
   */
  private static int adjustForGo(int index1, int index2, int[][] vals) {
    int inHand = vals[index1][index2];
    if (inHand == 0)
      return ADJ_NO_GO;

    vals[index1][index2] = 0;
    Point p = nextPot(pointPool[index1][index2]);
    // Drops all but the last pebble. The last one is placed after the loop, so p is left on the
    // pot where sowing ended.
    while (inHand > 1) {
      vals[p.x][p.y]++;
      inHand--;
      p = nextPot(p);
      // skip the opponent's store, for the last pebble too (the first step from a hole never
      // reaches it)
      if (p.x == 2 && ((index1 == 0 && p.y == 1) || (index1 == 1 && p.y == 0)))
        p = nextPot(p);
    }
    vals[p.x][p.y]++;

    // The last pebble landed in an empty hole of the mover's own row (its count is now 1). It and
    // the whole opposite hole go to the mover's store, even when the opposite hole is empty. Hole
    // y of one row faces hole 5 - y of the other; for example, top 0 faces bottom 5.
    if (p.x == index1 && vals[p.x][p.y] == 1) {
      vals[2][index1] += vals[p.x][p.y];
      vals[p.x][p.y] = 0;

      vals[2][index1] += vals[1 - p.x][5 - p.y];
      vals[1 - p.x][5 - p.y] = 0;
    }

    int sum0 = 0,
        sum1 = 0;
    for (int i = 0; i < 6; i++) {
      sum0 += vals[0][i];
      sum1 += vals[1][i];
    }

    // Either row being empty ends the game, and every remaining pebble goes to its own row's
    // store. This check comes before the go-again test, so a last pebble in the store that also
    // empties a row still ends the game.
    if (sum0 == 0 || sum1 == 0) {
      for (int i = 0; i < 6; i++) {
        vals[2][0] += vals[0][i];
        vals[0][i] = 0;

        vals[2][1] += vals[1][i];
        vals[1][i] = 0;
      }
      return ADJ_OVER;
    }

    if (p.x == 2 && p.y == index1)
      return ADJ_GO_AGAIN;

    return ADJ_NORM;
  }

  /**
   * Plays a move on the live board and passes the turn on. A human click on an empty hole is
   * ignored and the turn stays; an AI pick of an empty hole is only printed. Whether a side is AI
   * is read from its menu group at each change of turn, so menu changes apply from the next turn.
   */
  private void doGo(int index1, int index2, boolean wasAI) {
    if (potVals[index1][index2] == 0) {
      if (!wasAI)
        return;
      System.out.println("Someone tried to go at " + index1 + "," + index2);
      return;
    }

    int adj = adjustForGo(index1, index2, potVals);

    if (adj == ADJ_OVER) {
      String s = "A draw!";
      if (potVals[2][0] > potVals[2][1])
        s = "The top player won!";
      else if (potVals[2][0] < potVals[2][1])
        s = "The bottom player won!";
      doStatusBar("Game Over. " + s);
      status = ST_DONE;
    }
    else if (adj == ADJ_GO_AGAIN) {
      doStatusBar((index1 == 0 ? "Top " : "Bottom ") + "player goes again...");
      if (wasAI)
        doAIMove(index1);
    }
    else if (status == ST_HUM_GO_BOT || status == ST_AI_GO_BOT) {
      doStatusBar("Top player's go...");
      // getSelection must return a model, so each player group needs a selected item. Its action
      // command is compared with the AI item's text.
      if (bgPlayerTop.getSelection().getActionCommand().equals(MNUI_TOP_AI)) {
        status = ST_AI_GO_TOP;
        doAIMove(0);
      }
      else
        status = ST_HUM_GO_TOP;
    }
    else if (status == ST_HUM_GO_TOP || status == ST_AI_GO_TOP) {
      doStatusBar("Bottom player's go...");
      if (bgPlayerBot.getSelection().getActionCommand().equals(MNUI_BOT_AI)) {
        status = ST_AI_GO_BOT;
        doAIMove(1);
      }
      else
        status = ST_HUM_GO_BOT;
    }
    else
      throw new RuntimeException("Synchronization error!");

    // The AI's hole stays outlined in blue until the next refresh, and the search progress is
    // reset.
    if (wasAI) {
      refreshDisplay(index1, index2);
      doStatusBar(new Integer(0));
    }
    else
      refreshDisplay();
  }

  /**
   * Sowing order: top holes 0 to 5, the top store, bottom holes 0 to 5, the bottom store, then top
   * hole 0 again. From store y the next pot is hole 0 of row 1 - y.
   */
  private static Point nextPot(Point p) {
    if (p.x == 0) { // Top
      if (p.y < 5)
        return pointPool[p.x][p.y + 1];
      return pointPool[2][0];
    }
    if (p.x == 1) { // Bot
      if (p.y < 5)
        return pointPool[p.x][p.y + 1];
      return pointPool[2][1];
    }
    // Middle
    return pointPool[1 - p.y][0];
  }

  /**
   * Rewrites each count from potVals and puts black borders back, which clears the red hover
   * outline and the blue last-move outline from holes.
   */
  private void refreshDisplay() {
    for (int i = 0; i < 6; i++) {
      pots[0][i].setText(Integer.toString(potVals[0][i]));
      if (pots[0][i].getBorder() != BORDER_BLACK)
        pots[0][i].setBorder(BORDER_BLACK);

      pots[1][i].setText(Integer.toString(potVals[1][i]));
      if (pots[1][i].getBorder() != BORDER_BLACK)
        pots[1][i].setBorder(BORDER_BLACK);
    }

    pots[2][0].setText(Integer.toString(potVals[2][0]));
    if (pots[2][0].getBorder() != BORDER_BLACK)
      pots[2][0].setBorder(BORDER_BLACK);

    pots[2][1].setText(Integer.toString(potVals[2][1]));
    if (pots[2][0].getBorder() != BORDER_BLACK)
      pots[2][0].setBorder(BORDER_BLACK);
  }

  /**
   * Full refresh first, then pot (i, j) is marked in blue.
   */
  private void refreshDisplay(int i, int j) {
    refreshDisplay();
    pots[i][j].setBorder(BORDER_BLUE);
  }

  /**
   * Must run before any move: it fills the static pointPool used by nextPot and the scratch pool,
   * then builds the UI and starts a game through New.
   */
  public void init() {
    for (int i = 0; i < pointPool.length; i++)
      for (int j = 0; j < pointPool[i].length; j++)
        pointPool[i][j] = new Point(i, j);

    // 16 slots, and newVals hands out indices 15 down to 1, so 15 boards can be out at once. That
    // covers the deepest setting the dialog allows (15), since innerAI takes one board per level
    // above depth 0.
    valPool = new int[16][][];
    for (int i = 0; i < valPool.length; i++)
      valPool[i] = new int[][]{new int[6], new int[6], new int[2]};
    valPoolPtr = valPool.length - 1;

    setJMenuBar(makeMenu());
    makeComponents(getContentPane());
    actionHandle(MNUI_NEW);
  }

  private void makeComponents(Container cont) {
    cont.setLayout(new BorderLayout());

    statusPanel = new JPanel();
    statusPanel.setLayout(new GridLayout(2, 1));
    statusPanel.add(statusText = new JLabel());
    statusPanel.add(statusProg = new JProgressBar(0, 5));
    cont.add(statusPanel, BorderLayout.SOUTH);

    JPanel ctr = new JPanel();
    cont.add(ctr, BorderLayout.CENTER);
    // In this 3 by 8 grid, the top row shows the top holes right to left between blank cells, and
    // the middle row shows the two stores at its ends. The bottom row shows the bottom holes left
    // to right, so sowing runs anticlockwise on screen and each hole sits above or below the hole
    // it faces.
    ctr.setLayout(new GridLayout(3, 8));

    ctr.add(new JPanel());
    pots = new JLabel[][]{new JLabel[6], new JLabel[6], new JLabel[2]};
    for (int i = 5; i >= 0; i--)
      ctr.add(pots[0][i] = new JLabel(""));
    ctr.add(new JPanel());

    ctr.add(pots[2][0] = new JLabel(""));
    for (int i = 0; i < 6; i++)
      ctr.add(new JPanel());
    ctr.add(pots[2][1] = new JLabel(""));

    ctr.add(new JPanel());
    for (int i = 0; i < 6; i++)
      ctr.add(pots[1][i] = new JLabel(""));
    ctr.add(new JPanel());

    for (int i = 0; i < pots.length; i++)
      for (int j = 0; j < pots[i].length; j++) {
        pots[i][j].setHorizontalAlignment(JLabel.CENTER);
        pots[i][j].setBorder(BORDER_BLACK);
        // Every pot, stores included, gets the listener; mouseClicked and mouseEntered then act
        // only on holes of the side to move.
        pots[i][j].addMouseListener(this);
      }
  }

  /**
   * The radio items share bgPlayerTop and bgPlayerBot, whose selected model's action command doGo
   * and actionHandle compare with MNUI_TOP_AI and MNUI_BOT_AI.
   */
  private JMenuBar makeMenu() {
    MenuFactory.MenuModel[] menuStruct = {
     new MenuFactory.MenuModel(MNU_GAME, MNUI_NEW),
     new MenuFactory.MenuModel(MNU_OPTIONS, new Object[]{
      MNUI_NUMP,
      new MenuFactory.MenuModel(MNU_AIOPT, new Object[]{
       new MenuFactory.RadioModel(MNUI_TOP_HUM, bgPlayerTop),
       new MenuFactory.RadioModel(MNUI_TOP_AI, bgPlayerTop, true,  true),
        null,
       new MenuFactory.RadioModel(MNUI_BOT_HUM, bgPlayerBot, true),
       new MenuFactory.RadioModel(MNUI_BOT_AI, bgPlayerBot, false, true),
      })
     }),
     new MenuFactory.MenuModel(MNU_HELP, new Object[]{
      MNUI_CNTS,
       null,
      MNUI_ABOUT
     })
    };
    return MenuFactory.makeMenu(menuStruct, this);
  }

  public void actionPerformed(ActionEvent e) {
    String action = e.getActionCommand();
    actionHandle(action);
  }

  /**
   * Dispatches menu commands by matching on the item text.
   */
  private void actionHandle(String action) {
    if (action.equals(MNUI_NEW)) {
      // Cleared first, so a search still running for the old game has its move dropped when it
      // finishes.
      aiWorker = null;
      Arrays.fill(potVals[0], numP);
      Arrays.fill(potVals[1], numP);
      Arrays.fill(potVals[2], 0);
      refreshDisplay();
      doStatusBar("Bottom player's go...");
      // The bottom player always moves first.
      if (bgPlayerBot.getSelection().getActionCommand().equals(MNUI_BOT_AI)) {
        status = ST_AI_GO_BOT;
        doAIMove(1);
      }
      else
        status = ST_HUM_GO_BOT;
    }
    else if (action.equals(MNUI_NUMP))
      new GameSettingsDialog(this);
    else if (action.equals(MNUI_TOP_AI)) {
      // Switching a side to AI during its human turn starts the search at once. Choosing human has
      // no branch here, so it takes effect at that side's next turn, and a search already running
      // still plays.
      if (status == ST_HUM_GO_TOP) {
        status = ST_AI_GO_TOP;
        doAIMove(0);
      }
    }
    else if (action.equals(MNUI_BOT_AI)) {
      if (status == ST_HUM_GO_BOT) {
        status = ST_AI_GO_BOT;
        doAIMove(1);
      }
    }
    else if (action.equals(MNUI_CNTS)) {
      String[] msg = {
       "Bantumi v" + VERSION + " by Jordan Example",
       "The object of the game is to finish with more pebbles in your pot ",
       "than your opponent. ",
       "Each go you must chose one of the (non-empty) holes on your side of",
       "the board. It will then be emptied around the board, one pebble in",
       "each of the holes to the right (excluding your opponents pot).",
       "If the last pebble lands in your pot, you get another go; if it lands",
       "in an empty hole on your side of the board, it and all the pebbles",
       "opposite are sent straight to your pot.",
       "If either player has no pebbles on his side of the board, the game",
       "ends, and all the pebbles on the opposite side go straight to that ",
       "players pot."
      };
      JOptionPane.showMessageDialog(this, msg, "Bantumi Instructions", JOptionPane.INFORMATION_MESSAGE);
    }
    else if (action.equals(MNUI_ABOUT)) {
      String msg = "Bantumi v" + VERSION + " by Jordan Example";
      JOptionPane.showMessageDialog(this, msg, "About Bantumi", JOptionPane.INFORMATION_MESSAGE);
    }
    else if (action.equals(MNUI_PSIZES))
      print_sizes(this);
    else if (action.equals(MNUI_AI_GO_TOP))
      doAIMove(0);
  }

  /**
   * Only clicks on holes of the row whose human turn it is count. Stores, the other row, and
   * clicks during an AI search or after the game are ignored.
   */
  public void mouseClicked(MouseEvent e) {
    Component comp = e.getComponent();
    if (status == ST_HUM_GO_BOT) {
      for (int i = 0; i < pots[1].length; i++)
        if (comp == pots[1][i])
          doGo(1, i, false);
      return;
    }
    if (status == ST_HUM_GO_TOP) {
      for (int i = 0; i < pots[0].length; i++)
        if (comp == pots[0][i])
          doGo(0, i, false);
      return;
    }
  }

  /**
   * The red hover outline goes only on holes the human mover may click.
   */
  public void mouseEntered(MouseEvent e) {
    Component c = e.getComponent();
    if (c instanceof JComponent) {
      JComponent comp = (JComponent)c;
      if (status == ST_HUM_GO_BOT) {
        if (contains(pots[1], comp))
          comp.setBorder(BORDER_RED);
      }
      else if (status == ST_HUM_GO_TOP)
        if (contains(pots[0], comp))
          comp.setBorder(BORDER_RED);
    }
  }

  public void mouseExited(MouseEvent e) {
    Component comp = e.getComponent();
    if (comp instanceof JComponent) {
      JComponent jcomp = (JComponent)comp;
      // Only red outlines are reset, so the blue last-AI-move outline survives the pointer passing
      // over it.
      if (jcomp.getBorder() == BORDER_RED)
        jcomp.setBorder(BORDER_BLACK);
    }
  }

  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}

  /**
   * Compares by identity, not by equals.
   */
  private boolean contains(Object[] items, Object o) {
    for (int i = 0; i < items.length; i++)
      if (items[i] == o)
        return true;
    return false;
  }

  /**
   * A String sets the status text and an Integer sets the progress bar (0 to 5); other values are
   * ignored.
   */
  private void doStatusBar(Object o) {
    if (o instanceof String) {
      String s = (String)o;
      statusText.setText(s);
    }
    else if (o instanceof Integer) {
      int i = ((Integer)o).intValue();
      statusProg.setValue(i);
    }
  }

  /**
   * Walks depth-first, printing each component after its children.
   */
  private static void print_sizes(Component comp) {
    if (comp instanceof Container) {
      Component[] comps = ((Container)comp).getComponents();
      for (int i = 0; i < comps.length; i++)
        print_sizes(comps[i]);
    }
    System.out.println(comp);
  }

  /**
   * Pops the next scratch board. The caller must hand it back through returnVals, in reverse order
   * of taking.
   */
  private int[][] newVals() {
    if (valPoolPtr > 0)
      return valPool[valPoolPtr--];
    throw new RuntimeException("valPool exhausted");
  }

  private void returnVals(int[][] vals) {
    valPool[++valPoolPtr] = vals;
  }

  /**
   * Copies contents only, so dst keeps its own arrays; the sizes are fixed at the board's 6, 6 and
   * 2.
   */
  private static void valCopy(int[][] src, int[][] dst) {
    System.arraycopy(src[0], 0, dst[0], 0, 6);
    System.arraycopy(src[1], 0, dst[1], 0, 6);
    System.arraycopy(src[2], 0, dst[2], 0, 2);
  }

  /**
   * Runs one search for side off the event thread.
   */
  private static class AIWorker extends Thread {
    private Bantumi bn;
    private int side;

    public AIWorker(Bantumi bn, int side) {
      this.bn = bn;
      this.side = side;
    }

    public void run() {
      // One search at a time uses the pool. Its move is played on the event thread, as New is,
      // and only if no New came since the search began; else its progress is cleared.
      synchronized (bn.valPool) {
        // Root call: side is both the mover and the maximiser, and the window is fully open. Depth
        // is read once from aiDepth, and the board is the live potVals, which the search only
        // copies from.
        int hole = bn.innerAI(side, Integer.MIN_VALUE, Integer.MAX_VALUE, bn.potVals, side, bn.aiDepth, true);
        EventQueue.invokeLater(() -> {
          if (bn.aiWorker == this)
            bn.doGo(side, hole, true);
          else if (bn.aiWorker == null)
            bn.doStatusBar(new Integer(0));
        });
      }
    }
  }

  /**
   * Modal settings dialog: show() in the constructor blocks until OK or Cancel disposes it. OK
   * copies the slider values into the applet; Cancel and closing the window keep the old ones.
   */
  private static class GameSettingsDialog extends JDialog implements ActionListener {
    private Bantumi bant;
    private JSlider aiDepthSl, numPSl;

    public GameSettingsDialog(Bantumi bant) {
      this.bant = bant;
      setTitle("Game Settings");
      setModal(true);
      setResizable(false);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setLocation(300, 200);

      Container cont = getContentPane();
      cont.setLayout(new BoxLayout(cont, BoxLayout.Y_AXIS));

      Box aibx = new Box(BoxLayout.X_AXIS);
      aibx.add(new JLabel(" AI Depth "));
      // Depth runs 3 to 15, starting at the current value. Snapping uses the minor spacing of 1,
      // so any whole number in range can be chosen.
      aiDepthSl = new JSlider(3, 15, bant.aiDepth);
      aiDepthSl.setMajorTickSpacing(3);
      aiDepthSl.setMinorTickSpacing(1);
      aiDepthSl.setPaintLabels(true);
      aiDepthSl.setPaintTicks(true);
      aiDepthSl.setSnapToTicks(true);
      aibx.add(aiDepthSl);

      Box nmbx = new Box(BoxLayout.X_AXIS);
      nmbx.add(new JLabel(" Number of Pebbles "));
      // 2 to 8 pebbles per hole; a new count applies from the next New.
      numPSl = new JSlider(2, 8, bant.numP);
      numPSl.setMajorTickSpacing(3);
      numPSl.setMinorTickSpacing(1);
      numPSl.setPaintLabels(true);
      numPSl.setPaintTicks(true);
      numPSl.setSnapToTicks(true);
      nmbx.add(numPSl);

      cont.add(aibx);
      cont.add(nmbx);

      JPanel bx = new JPanel(new GridLayout(1, 3));
      JButton ok = new JButton("OK"),
              cancel = new JButton("Cancel");
      ok.addActionListener(this);
      cancel.addActionListener(this);
      bx.add(ok);
      bx.add(new JPanel());
      bx.add(cancel);

      cont.add(bx);

      pack();
      show();
    }

    public void actionPerformed(ActionEvent e) {
      String cmd = e.getActionCommand();
      if (cmd.equals("OK")) {
        // A depth change applies from the next search started.
        bant.aiDepth = aiDepthSl.getValue();
        bant.numP = numPSl.getValue();
      }
      dispose();
    }
  }
}
