/*
 * Runs a nonogram puzzle as a Swing panel: the cell states live in grid[x][y], and the row and
 * column clues live in rowClues and colClues. buildGrid turns the clues into a GridLayout of clue
 * labels, status indicators and clickable squares, and actionPerformed handles the menus for
 * opening, resetting, designing, saving and solving. Every change bumps gridVersion and asks for a
 * repaint; each square and indicator compares that counter with the last value it saw and
 * refreshes only when it has moved. Rows and columns share one id scheme: a non-negative id is a
 * column index, and -1 - row is a row. Null clue arrays mark design mode, where the panel holds
 * bare squares.
 */
package rich.nonog;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rich.util.MenuFactory;

@SuppressWarnings({ "UnusedDeclaration" })
public class Nonog extends JPanel implements ActionListener {

  public static final String VERSION = "2.0";
  // Resource subfolder, relative to this class, from which puzzles are loaded in applet mode.
  private static final String DATA_DIR = "non";

  /**
   * We don't know what color this square is.
   */
  public static final byte COLOR_UNKOWN = 0;

  /**
   * This square should be colored as white.
   */
  public static final byte COLOR_CLEAR = 1;

  /**
   * This square should be filled (drawn blue).
   */
  public static final byte COLOR_BLUE = 2;

  // Shared by every clue label; its point size also sets NumLabel's preferred width.
  private static final Font LABELFONT = new Font("Monospaced", Font.PLAIN, 11);

  private static final String MNU_GAME = "Game";
  private static final String MNUI_GAMEOPEN = "Open...";
  private static final String MNUI_GAMERESET = "Reset";

  private static final String MNU_DESIGN = "Designer";
  private static final String MNUI_DESIGN_NEW = "New game...";
  private static final String MNUI_DESIGN_FROM_IMAGE = "Create from image...";
  private static final String MNUI_DESIGN_SAVE = "Save...";

  private static final String MNU_CHEAT = "Cheat";
  private static final String MNUI_STEP = "Step";
  private static final String MNUI_STEP_GUESS = "Step with guess";
  private static final String MNUI_SOLVE_NO_GUESS = "Solve to first guess";
  private static final String MNUI_SOLVE = "Solve";

  private static final String MNU_HELP = "Help";
  private static final String MNUI_CNTS = "Contents";
  private static final String MNUI_CONTROLS = "Controls";
  private static final String MNUI_ABOUT = "About";

  // The item strings here are the same constants that actionPerformed compares against the event's
  // action command.
  private static final MenuFactory.MenuModel[] MENUMODEL = new MenuFactory.MenuModel[]{
    new MenuFactory.MenuModel(MNU_GAME, new Object[]{
      MenuFactory.makeMenuItem(MNUI_GAMEOPEN, MenuFactory.KEYSTROKE_CONTROL_O),
      null,
      MNUI_GAMERESET,
      }),
    new MenuFactory.MenuModel(MNU_DESIGN, new Object[] {
      MNUI_DESIGN_NEW,
      MNUI_DESIGN_FROM_IMAGE,
      MNUI_DESIGN_SAVE,
    }),
    new MenuFactory.MenuModel(MNU_CHEAT, new Object[]{
      MenuFactory.makeMenuItem(MNUI_STEP, KeyEvent.VK_F5),
      MenuFactory.makeMenuItem(MNUI_STEP_GUESS, KeyEvent.VK_F6),
      null,
      MenuFactory.makeMenuItem(MNUI_SOLVE_NO_GUESS, KeyEvent.VK_F7),
      MenuFactory.makeMenuItem(MNUI_SOLVE, KeyEvent.VK_F8),
    }),
    new MenuFactory.MenuModel(MNU_HELP, new Object[]{
      MNUI_CNTS,
      MNUI_CONTROLS,
      null,
      MNUI_ABOUT,
      })
  };

  // rowClues is indexed by row and colClues by column; both are null in design mode, which the
  // save and solver actions test for.
  Run[][] rowClues, colClues;
  // Indexed [x][y], so the first index is the column; buildGrid sizes it
  // [colClues.length][rowClues.length].
  byte[][] grid;

  // Parent for dialogs, target for the title, and packed after every layout rebuild.
  private JFrame window;

  // When non-null, Open lists bundled puzzles instead of showing a file chooser, and every
  // designer action is refused.
  private Applet applet;

  // Only ever incremented; squares and indicators redraw their state in paint when it exceeds the
  // value they last saw.
  public volatile int gridVersion = 0;




  // The window must be stored before makeTestPuzzle, because buildGrid packs it.
  public Nonog(JFrame window) {
    window.setJMenuBar(MenuFactory.makeMenu(MENUMODEL, this));
    this.window = window;
    makeTestPuzzle();
  }

  public Nonog(JFrame window, Applet applet) {
    this(window);
    this.applet = applet;
  }




  // A 3x3 puzzle shown at start-up; the rows take clues {1,1}, {2}, {1} and the columns {3}, {1},
  // {1}.
  private void makeTestPuzzle() {
    rowClues = Run.intArrayToRunArray(new int[][]{{1, 1}, {2}, {1}});
    colClues = Run.intArrayToRunArray(new int[][]{{3}, {1}, {1}});
    buildGrid();
  }

  /** Currently unused? */
  private void addBorders(Container comp) {
    if (comp instanceof JComponent)
      ((JComponent) comp).setBorder(BorderFactory.createLineBorder(Color.black));
    Component[] cps = comp.getComponents();
    for (int i = 0; i < cps.length; i++) {
      if (cps[i] instanceof Container)
        addBorders((Container) cps[i]);
      else if (cps[i] instanceof JComponent)
        ((JComponent) cps[i]).setBorder(BorderFactory.createLineBorder(Color.black));
    }
  }

  // Lays out one GridLayout cell per slot: a blank corner, column labels across the top, an
  // indicator row, then row labels, an indicator column and the squares. For the test puzzle,
  // maxCluesPerCol is 1 and maxCluesPerRow is 2, so the layout is 5 rows by 6 columns.
  private void buildGrid() {
    int maxCluesPerCol = 0, maxCluesPerRow = 0;
    for (int x = 0; x < colClues.length; x++) {
      if (colClues[x].length > maxCluesPerCol) maxCluesPerCol = colClues[x].length;
    }
    for (int y = 0; y < rowClues.length; y++) {
      if (rowClues[y].length > maxCluesPerRow) maxCluesPerRow = rowClues[y].length;
    }

    Component[][] rowLabels = new Component[rowClues.length][maxCluesPerRow],
            colLabels = new Component[colClues.length][maxCluesPerCol];

    // build the labels
    for (int x = 0; x < colClues.length; x++) {
      int labIdx;
      // Empty panels fill the leading slots so the clues sit against the grid. A row clue {2} with
      // maxCluesPerRow 2 gets a blank in slot 0 and the label "2" in slot 1.
      for (labIdx = 0; labIdx < maxCluesPerCol - colClues[x].length; labIdx++)
        colLabels[x][labIdx] = new JPanel();
      for (int i = 0; i < colClues[x].length; i++)
        colLabels[x][labIdx++] = new NumLabel(this, colClues[x][i], false);
    }
    for (int y = 0; y < rowClues.length; y++) {
      int labIdx;
      for (labIdx = 0; labIdx < maxCluesPerRow - rowClues[y].length; labIdx++)
        rowLabels[y][labIdx] = new JPanel();
      for (int i = 0; i < rowClues[y].length; i++)
        rowLabels[y][labIdx++] = new NumLabel(this, rowClues[y][i], true);
    }

    // build the grid
    removeAll();
    // The fresh array is all zeros, which is COLOR_UNKOWN, so a newly loaded puzzle starts with
    // every cell unknown.
    grid = new byte[colClues.length][rowClues.length];
    // The extra 1 in each dimension is the line of indicators between the labels and the squares.
    int gridLayoutRows = rowClues.length + 1 + maxCluesPerCol,
    gridLayoutCols = colClues.length + 1 + maxCluesPerRow;
    setLayout(new GridLayout(gridLayoutRows, gridLayoutCols, 0, 0));

    for (int y = 0; y < gridLayoutRows; y++) {
      for (int x = 0; x < gridLayoutCols; x++) {
        // Columns left of maxCluesPerRow hold row labels, or blanks in the header rows above them.
        if (x < maxCluesPerRow) {
          if (y < maxCluesPerCol + 1) {
            add(new JPanel());
          } else {
            add(rowLabels[y - maxCluesPerCol - 1][x]);
          }
        } else if (x == maxCluesPerRow) {
          if (y < maxCluesPerCol + 1) {
            add(new JPanel());
          } else {
            int row = y - maxCluesPerCol - 1;
            // Row indicators use the negative id form, so row 0 becomes -1.
            add(new Indicator(this, -1 - row));
          }
        } else {
          // Above the indicator row, y indexes directly into the column's padded label slots.
          if (y < maxCluesPerCol) {
            add(colLabels[x - maxCluesPerRow - 1][y]);
          } else if (y == maxCluesPerCol) {
            int col = x - maxCluesPerRow - 1;
            add(new Indicator(this, col));
          } else {
            // Subtracting the header sizes maps the layout position back to the cell's grid
            // coordinates.
            add(new GridSq(this, x - maxCluesPerRow - 1, y - maxCluesPerCol - 1));
          }
        }
      }
    }
    // Without validate and pack, the removed and added components would not resize the window.
    validate();
    if (window != null) window.pack();
  }

  
  //*********
  //* MENUS *
  //*********
  public void actionPerformed(ActionEvent e) {
    String action = e.getActionCommand();

    if (action.equals(MNUI_GAMEOPEN)) {
      try {
        URL toBeOpened = null;
        String titleFilename = "";
        // On the desktop the user picks any file; in applet mode the name is chosen from a fixed
        // list and resolved as a class resource.
        if (applet == null) {
          JFileChooser ch = new JFileChooser();
          ch.setFileFilter(new NonogFileProxyObject.NonogFilter());
          if (ch.showOpenDialog(window) == JFileChooser.APPROVE_OPTION) {
            toBeOpened = ch.getSelectedFile().toURL();
            titleFilename = ch.getSelectedFile().getName();
          }
        } else {
          try {
            String[] HARDCODED_NONOG_FILES = {"Flower.non", "Miner.non", "NoCap.non", "Toms.non", "crap.non", "simple.non", "test.non"};
            Object s = JOptionPane.showInputDialog(null, "Choose a puzzle", "Open...", JOptionPane.INFORMATION_MESSAGE, null, HARDCODED_NONOG_FILES, HARDCODED_NONOG_FILES[0]);
            if (s != null) {
              toBeOpened = getClass().getResource(DATA_DIR + "/" + s);
              titleFilename = s.toString();
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        // The clues and grid are replaced only when something was chosen, so cancelling leaves the
        // current puzzle intact.
        if (toBeOpened != null) {
          window.setTitle("Nonogram : " + titleFilename);
          // An IOException from Load lands in the outer catch and is shown in an error dialog.
          NonogFileProxyObject in = NonogFileProxyObject.Load(toBeOpened);
          rowClues = in.rowClues;
          colClues = in.colClues;
          buildGrid();
        }
      } catch (IOException err) {
        err.printStackTrace();
        JOptionPane.showMessageDialog(window, new String[]{err.getMessage()}, "Nonogram", JOptionPane.ERROR_MESSAGE);
      }
    } else if (action.equals(MNUI_GAMERESET)) {
      // Keeps the clues and dimensions but sets every cell back to unknown. The version bump makes
      // every square and indicator refresh on the repaint.
      grid = new byte[grid.length][grid[0].length];
      gridVersion++;
      repaint();
    } else if (action.equals(MNUI_DESIGN_NEW)) {
      if (applet != null) {
        JOptionPane.showMessageDialog(window, new String[]{"Disabled in applet mode!"}, "Nonogram", JOptionPane.ERROR_MESSAGE);
        return;
      }
      int xDim, yDim;
      // Repeats until both dimensions parse as positive integers; -1 is the retry marker. Cancel
      // leaves the puzzle as it was.
      do {
        try {
          String in = JOptionPane.showInputDialog(null, "Enter the x width.", "New Puzzle", JOptionPane.QUESTION_MESSAGE);
          // A null input means the dialog was cancelled, which returns before any state changes.
          if (in == null) return;
          xDim = Integer.parseInt(in);
          // Zero and negative sizes reuse the parse-error path, so they get the same retry.
          if (xDim <= 0) throw new NumberFormatException();
          in = JOptionPane.showInputDialog(null, "Enter the y width.", "New Puzzle", JOptionPane.QUESTION_MESSAGE);
          if (in == null) return;
          yDim = Integer.parseInt(in);
          if (yDim <= 0) throw new NumberFormatException();
        } catch (NumberFormatException exn) {
          JOptionPane.showMessageDialog(null, "Invalid integer", "Error", JOptionPane.ERROR_MESSAGE);
          xDim = yDim = -1;
        }
      } while (xDim == -1);
      // A design starts all clear, and the null clues switch the panel into design mode. The grid
      // must be filled before the squares are built, because each GridSq reads its cell in its
      // constructor.
      grid = new byte[xDim][yDim];
      rowClues = colClues = null;
      for (int i = 0; i < xDim; i++) Arrays.fill(grid[i], COLOR_CLEAR);

      removeAll();
      // Design mode shows only squares, with no labels or indicators.
      setLayout(new GridLayout(yDim, xDim, 0, 0));
      for (int y = 0; y < yDim; y++)
        for (int x = 0; x < xDim; x++)
          add(new GridSq(this, x, y));

      validate();
      if (window != null) window.pack();
    } else if (action.equals(MNUI_DESIGN_FROM_IMAGE)) {
      if (applet != null) {
        JOptionPane.showMessageDialog(window, new String[]{"Disabled in applet mode!"}, "Nonogram", JOptionPane.ERROR_MESSAGE);
        return;
      }
      BufferedImage im = null;
      try {
        File toBeOpened = null;
        JFileChooser ch = new JFileChooser();
        if (ch.showOpenDialog(window) == JFileChooser.APPROVE_OPTION)
          toBeOpened = ch.getSelectedFile();
        // ImageIO.read returns null for formats it cannot decode; that case is reported below.
        if (toBeOpened != null) im = ImageIO.read(toBeOpened);
      } catch (IOException err) {
        err.printStackTrace();
        JOptionPane.showMessageDialog(window, new String[]{err.getMessage()}, "Nonogram", JOptionPane.ERROR_MESSAGE);
        return;
      }

      if (im == null) {
        JOptionPane.showMessageDialog(window, new String[]{"Could not load image. Try PNG or JPG formats."}, "Nonogram", JOptionPane.ERROR_MESSAGE);
        return;
      }
      if (im.getWidth() > 200 || im.getHeight() > 200) {
        JOptionPane.showMessageDialog(window, new String[]{"Images must be less than 200x200 px!"}, "Nonogram", JOptionPane.ERROR_MESSAGE);
        return;
      }

      int xDim = im.getWidth(), yDim = im.getHeight();
      grid = new byte[xDim][yDim];
      float[] hsb = new float[3];
      for (int x = 0; x < xDim; x++)
        for (int y = 0; y < yDim; y++) {
          int rgb = im.getRGB(x, y);
          // Splits out the red, green and blue bytes, ignoring alpha, and thresholds on HSB
          // brightness. For example, 0x7F7F7F gives 127/255, about 0.498, and is filled, while
          // 0x808080 gives about 0.502 and stays clear.
          hsb = Color.RGBtoHSB((rgb & 0xff0000) >> 16, (rgb & 0xff00) >> 8, rgb & 0xff, hsb);
          grid[x][y] = hsb[2] < 0.5 ? COLOR_BLUE : COLOR_CLEAR;
        }
      rowClues = colClues = null;

      removeAll();
      setLayout(new GridLayout(yDim, xDim, 0, 0));
      for (int y = 0; y < yDim; y++)
        for (int x = 0; x < xDim; x++)
          add(new GridSq(this, x, y));

      validate();
      if (window != null) window.pack();
    } else if (action.equals(MNUI_DESIGN_SAVE)) {
      if (applet != null) {
        JOptionPane.showMessageDialog(window, new String[]{"Disabled in applet mode!"}, "Nonogram", JOptionPane.ERROR_MESSAGE);
      } else if (colClues != null) {
        JOptionPane.showMessageDialog(window, new String[]{"Disabled in game mode!"}, "Nonogram", JOptionPane.ERROR_MESSAGE);
      } else {
        // A design with unknown cells is refused by findRuns, and told like a failed write.
        try {
        NonogFileProxyObject saver = new NonogFileProxyObject();
        // Clues are derived from the current cells: columns use id x and rows use id -1 - y, the
        // same encoding the status checks use.
        saver.colClues = new Run[grid.length][];
        for (int x = 0; x < grid.length; x++) saver.colClues[x] = findRuns(x);
        saver.rowClues = new Run[grid[0].length][];
        for (int y = 0; y < grid[0].length; y++) saver.rowClues[y] = findRuns(-1 - y);
        File toBeOpened = null;
        JFileChooser ch = new JFileChooser();
        ch.setFileFilter(new NonogFileProxyObject.NonogFilter());
        if (ch.showSaveDialog(window) == JFileChooser.APPROVE_OPTION)
          toBeOpened = ch.getSelectedFile();
        // Cancelling the chooser writes nothing, although the clues have already been computed.
        if (toBeOpened != null) {
          saver.Save(toBeOpened);
        }
        } catch (IOException | IllegalStateException err) {
          err.printStackTrace();
          JOptionPane.showMessageDialog(window, new String[]{ err.getMessage() }, "Nonogram", JOptionPane.ERROR_MESSAGE);
        }
      }
    } else if (action.equals(MNUI_CNTS)) {
      String[] msg = {
        "Nonogram v" + VERSION + " by Sam Porter",
        "The object of the puzzle is to fill in a picture by deducing the",
        "colour of each pixel using only the hints given.",
        "Each row and column has a list of numbers next to it, which ",
        "represent the lengths of each the blocks of solid colour in the",
        "order in which they appear.",
      };
      JOptionPane.showMessageDialog(window, msg, "Nonogram Instructions", JOptionPane.INFORMATION_MESSAGE);
    } else if (action.equals(MNUI_CONTROLS)) {
      Image pic = Toolkit.getDefaultToolkit().getImage(getClass().getResource("mouse.png"));
      JOptionPane.showMessageDialog(window, new ImageIcon(pic), "Nonogram v" + VERSION, JOptionPane.INFORMATION_MESSAGE);
    } else if (action.equals(MNUI_ABOUT)) {
      String[] msg = {
        "Nonogram v" + VERSION + " by Sam Porter",
        "Puzzle.",
      };
      JOptionPane.showMessageDialog(window, msg, "About Nonogram", JOptionPane.INFORMATION_MESSAGE);
    } else if (action.equals(MNUI_STEP) || action.equals(MNUI_STEP_GUESS) || action.equals(MNUI_SOLVE) || action.equals(MNUI_SOLVE_NO_GUESS)) {
      // Every solver action needs clues, so it is refused while designing.
      if (colClues == null) {
        JOptionPane.showMessageDialog(window, new String[]{"Disabled in design mode!"}, "Nonogram", JOptionPane.ERROR_MESSAGE);
      } else {
        try {
          if (action.equals(MNUI_STEP)) {
            // A false result means no deduction was found, and the user is told so. The grid is
            // redrawn by the version bump after the try block.
            if (!new Solver(this).doSolveStep(grid, true)) {
              JOptionPane.showMessageDialog(window, new String[]{"Can't find anything to do"}, "Nonogram", JOptionPane.INFORMATION_MESSAGE);
            }
          } else if (action.equals(MNUI_STEP_GUESS)) {
            grid = new Solver(this).Solve(grid, true);
          } else if (action.equals(MNUI_SOLVE_NO_GUESS)) {
            // Repeats non-guessing steps until one finds nothing. repaint only queues a redraw, so
            // the screen shows the end state once this handler returns.
            Solver solv = new Solver(this);
            boolean somethingDone = solv.doSolveStep(grid, false);
            if (somethingDone)
              while (true) {
                gridVersion++;
                repaint();
                if (!solv.doSolveStep(grid, false)) break;
              }
            if (!somethingDone) {
              JOptionPane.showMessageDialog(window, new String[]{"Can't find anything to do"}, "Nonogram", JOptionPane.INFORMATION_MESSAGE);
            }
          } else if (action.equals(MNUI_SOLVE)) {
            grid = new Solver(this).Solve(grid, false);
          }
        } catch (Solver.AmbiguousProblemException ambErr) {
          // The exception carries two distinct solutions. Picking "Branch point", or closing the
          // dialog, leaves grid as the solver left it.
          JOptionPane.showMessageDialog(window, new String[]{ambErr.getMessage()}, "Nonogram", JOptionPane.ERROR_MESSAGE);

          Object[] options = {"First Solution", "Second Solution", "Branch point"};
          int choice = JOptionPane.showOptionDialog(window, "" +
                  "At this point, you can choose to see either of the first two valid solutions \n" +
                  "found, or some intermediate state reached by the solver making only unambiguous \n" +
                  " choices from the initial state. Which would you like?", "Nonogram",
                  JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

          if (choice == 0) grid = ambErr.solution1;
          else if (choice == 1) grid = ambErr.solution2;
        } catch (Solver.SolvingException err) {
          JOptionPane.showMessageDialog(window, new String[]{err.getMessage()}, "Nonogram", JOptionPane.ERROR_MESSAGE);
        }
        // Runs after success and after each error, so squares and indicators always pick up
        // whatever the solver left in the grid.
        gridVersion++;
        repaint();
      }
    }
  }

  // Builds the clue for one line of a designed grid using the shared id scheme. For example, a
  // column clear, blue, blue, clear, blue gives the runs [2, 1]. A line with no filled cells gives
  // one zero-length run with COLOR_UNKOWN, the same marker that getRowColStatus treats as an empty
  // clue.
  private Run[] findRuns(int rowColId) {
    ArrayList acc = new ArrayList();
    int rowColLength;
    // A row runs across every column, so its length is grid.length; a column's length is the row
    // count, grid[0].length.
    if (rowColId < 0) rowColLength = grid.length;
    else rowColLength = grid[0].length;

    for (int i = 0; i < rowColLength; i++) {
      byte color = GetRowColColor(grid, rowColId, i);
      if (color == COLOR_UNKOWN) {
        throw new IllegalStateException("Cannot save a puzzle with unknown cells");
      } else if (color != COLOR_CLEAR) {
        int runLength = 1;
        while (++i < rowColLength && GetRowColColor(grid, rowColId, i) == color) runLength++;
        acc.add(new Run(color, runLength));
        i--; // step back so the cell that ended the run is examined next
      }
    }
    if (acc.size() > 0)
      return (Run[]) acc.toArray(new Run[acc.size()]);
    else
      return new Run[] { new Run(COLOR_UNKOWN, 0) };
  }

  // Debug helper that prints any object on its own line.
  private static void out(Object o) {
    System.out.println(o);
  }

  // Debug printer for nested int arrays; {{1,2},{3}} prints as {{1,2,},{3,},} with no newline.
  private static void printii(int[][] values) {
    System.out.print("{");
    for (int i = 0; i < values.length; i++) {
      System.out.print("{");
      for (int j = 0; j < values[i].length; j++) {
        System.out.print(String.valueOf(values[i][j]) + ",");
      }
      System.out.print("},");
    }
    System.out.print("}");
  }


  // --------------
  // OBJ: getRowColStatus
  // PRE: Grid, row# OR col#
  // RET: either Indicator.GOOD, Indicator.BAD or Indicator.UNKOWN
  // --------------
  public int getRowColStatus(byte[][] grid, int rowColId) {
    int runIdx = 0; // index of the next clue run to compare against
    int status = Indicator.GOOD;

    // clue for this row or column
    Run[] clue;
    int rowColLength;

    if (rowColId < 0) {
      clue = rowClues[-1 - rowColId];
      rowColLength = colClues.length;
    } else {
      clue = colClues[rowColId];
      rowColLength = rowClues.length;
    }

    for (int i = 0; i < rowColLength; i++) {
      byte color = GetRowColColor(grid, rowColId, i);
      if (color == COLOR_UNKOWN) {
        return Indicator.UNKOWN;
      } else if (color != COLOR_CLEAR) {
        int runLength = 1;
        while (++i < rowColLength && GetRowColColor(grid, rowColId, i) == color) runLength++;
        // The index guard stops extra runs from reading past the clue; the count test at the end
        // still marks them BAD.
        if (runIdx < clue.length && (clue[runIdx].color != color || clue[runIdx].length != runLength)) status = Indicator.BAD;
        runIdx++;
        i--; // step back so the cell that ended the run is examined next
      }
    }

    // A single zero-length clue is the empty-line marker, so it does not require the run count to
    // match.
    if ((clue.length == 1 && clue[0].length == 0) || clue.length == runIdx) return status;
    else return Indicator.BAD;
  }

  // --------------
  // OBJ: GetRowColColor
  // PRE: current grid, parameterized row# OR col#, index within rowcol strip
  // RET: the color there
  // --------------
  static byte GetRowColColor(final byte[][] grid, final int rowColId, final int offset) {
    if (rowColId < 0) return grid[offset][-1 - rowColId];
    else return grid[rowColId][offset];
  }

  // --------------
  // OBJ: getLabelColor
  // PRE: attr
  // RET: corresponding java.awt.Color
  // --------------
  public Color getLabelColor(byte color) {
    switch (color) {
      case COLOR_UNKOWN:
      case COLOR_BLUE:
        return Color.black;
      default:
        throw new IllegalArgumentException("Label cannot be this color: " + color);
    }
  }


  // A coloured cell showing the status of one row or column. The status is recomputed lazily in
  // paint, so it stays as last set until gridVersion moves past the value it remembers.
  public static class Indicator extends JPanel {
    static final int UNKOWN = 0, GOOD = 1, BAD = 2;

    private int status;
    private final int rowColId;
    private int lastSeenGridVersion;
    final Nonog nonog;

    public Indicator(Nonog nonog, int rowColId) {
      this.nonog = nonog;
      status = UNKOWN;
      this.rowColId = rowColId;
      setBackground(Color.lightGray);
      setBorder(BorderFactory.createLineBorder(Color.black));
    }

    public void paint(Graphics g) {
      if (nonog.gridVersion > lastSeenGridVersion) {
        setStatus(nonog.getRowColStatus(nonog.grid, rowColId));
        lastSeenGridVersion = nonog.gridVersion;
      }
      super.paint(g);
    }

    /**
     * Green means GOOD and red means BAD; any other value shows grey.
     */
    public void setStatus(int status) {
      this.status = status;
      if (status == GOOD) setBackground(Color.green);
      else if (status == BAD) setBackground(Color.red);
      else setBackground(Color.lightGray);
    }

    public boolean isGood() {
      if (status == GOOD) return true;
      else return false;
    }
  }


  // Shows one run length. Row labels hug the right edge and column labels the bottom, so they sit
  // next to the squares.
  private static class NumLabel extends JLabel {
    final Nonog nonog;

    public NumLabel(Nonog nonog, Run r, boolean isRow) {
      super(Integer.toString(r.length));
      this.nonog = nonog;
      // adjust label to proper side depending on row/col
      if (isRow) { // attach right (row)
        setVerticalAlignment(SwingConstants.CENTER);
        setHorizontalAlignment(SwingConstants.RIGHT);
      } else { // attach bottom (col)
        setVerticalAlignment(SwingConstants.BOTTOM);
        setHorizontalAlignment(SwingConstants.CENTER);
      }
      setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 4));
      setFont(LABELFONT);
      setForeground(nonog.getLabelColor(r.color));
    }

    public Dimension getPreferredSize() {
      // The width scales with the digit count: "12" at size 11 asks for 22 pixels, and the height
      // is fixed at 14.
      return new Dimension(LABELFONT.getSize() * getText().length(), 14);
    }
  }


  // Holds no colour itself; it reads and writes nonog.grid at its own x and y.
  private static class GridSq extends JPanel implements MouseListener {
    public int x, y;
    private int lastSeenGridVersion;
    final Nonog nonog;

    public GridSq(Nonog nonog, int x, int y) {
      this.nonog = nonog;
      this.x = x;
      this.y = y;
      setBorder(BorderFactory.createLineBorder(Color.black));
      addMouseListener(this);

      // Reads the grid, so the grid must already hold an entry at [x][y].
      refreshColor();
    }

    public void refreshColor() {
      switch (nonog.grid[x][y]) {
        case COLOR_UNKOWN:
          setBackground(Color.gray);
          break;
        case COLOR_CLEAR:
          setBackground(Color.white);
          break;
        case COLOR_BLUE:
          setBackground(Color.blue);
          break;
        default:
          // Any byte outside the three known states is treated as an error.
          throw new IllegalStateException("unkown color: " + nonog.grid[x][y]);
      }
    }

    public void paint(Graphics g) {
      if (nonog.gridVersion > lastSeenGridVersion) {
        refreshColor();
        lastSeenGridVersion = nonog.gridVersion;
      }
      super.paint(g);
    }

    public void mouseReleased(MouseEvent e) {
    }

    // middle or shift+left: unknown, right: clear, left: fill
    public void mousePressed(MouseEvent e) {
      int mods = e.getModifiers();
      // Shift+left is tested before plain left, or it would fill the cell instead of marking it
      // unknown.
      if ((mods & InputEvent.BUTTON2_MASK) != 0 || ((mods & InputEvent.BUTTON1_MASK) != 0 && (mods & InputEvent.SHIFT_MASK) != 0)) {
        nonog.grid[x][y] = COLOR_UNKOWN;
        // Repainting the whole panel, with the version bump, also lets every indicator recompute
        // its status.
        nonog.gridVersion++;
        nonog.repaint();
      } else if ((mods & InputEvent.BUTTON3_MASK) != 0) {
        nonog.grid[x][y] = COLOR_CLEAR;
        nonog.gridVersion++;
        nonog.repaint();
      } else if ((mods & InputEvent.BUTTON1_MASK) != 0) {
        nonog.grid[x][y] = COLOR_BLUE;
        nonog.gridVersion++;
        nonog.repaint();
      }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
  }


  // One block of a clue, with its colour and length. A zero length with COLOR_UNKOWN marks a line
  // with no filled cells.
  public static class Run {
    byte color;
    int length;

    public Run(byte color, int length) {
      this.color = color;
      this.length = length;
    }

    public Run() {}

    public byte getColor() {
      return color;
    }

    public void setColor(byte color) {
      this.color = color;
    }

    public int getLength() {
      return length;
    }

    public void setLength(int length) {
      this.length = length;
    }

    /**
     * Wraps plain length lists as runs that are all blue; for example, {{1,1},{2}} becomes [[blue
     * 1, blue 1], [blue 2]].
     */
    public static Run[][] intArrayToRunArray(int[][] lengths) {
      Run[][] acc = new Run[lengths.length][];
      for (int i = 0; i < lengths.length; i++) {
        Run[] row = new Run[lengths[i].length];
        for (int j = 0; j < row.length; j++) {
          row[j] = new Run(COLOR_BLUE, lengths[i][j]);
        }
        acc[i] = row;
      }
      return acc;
    }
  }

}
