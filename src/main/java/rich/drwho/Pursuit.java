/*
 * Runs a turn-based chase game on a 30 by 30 grid: the player steps with the numeric keypad or
 * on-screen buttons, and after each step every ghost moves one cell toward the player. keyPressed
 * changes the player position or clears ghosts, then doMove builds the next grid, resolves
 * collisions, checks for death and starts a new level through populateGrid once no ghosts remain.
 * ButtonLabel panels forward mouse clicks to keyPressed with a key code, and GameGrid paints from
 * the shared grid and player fields. The constructor must build the instruction panel before
 * updateLabels, because that panel's construction assigns the bomb and warp label fields.
 */
package rich.drwho;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.border.EtchedBorder;

import rich.util.AppletJFrame;

/**
 * A tribute to the game "Dr Who and the Daleks".
 */
public class Pursuit extends JApplet implements KeyListener, ActionListener {
    private static final String VERSION = "1.0";

    private static final int GAME_SIZE = 30;
    private static final int SQUARE_SIZE = 8;

    private static final byte GHOST = 1;
    private static final byte BLOCK = 2;

    /**
     * Indexed as grid[x][y], with x the column drawn left to right and y the row drawn top to
     * bottom. Each cell is 0, GHOST or BLOCK, and doMove briefly uses 3 for collided ghosts.
     */
    private byte[][] grid;
    /**
     * The player is not stored in grid; doMove sets alive to false when a ghost ends on this cell.
     */
    private int playerX, playerY;
    private int level = 1;
    /**
     * Uses left of the screwdriver and the warp; populateGrid adds to them each level, so unused
     * ones carry over.
     */
    private int bombs;
    private int warps = 0;

    private JLabel bombLabel;
    private JLabel warpLabel;
    private JLabel levelLabel;

    /**
     * Once false, both keyPressed overloads ignore input until the New action resets it.
     */
    private boolean alive;

    private JPanel instrPanel;
    private JPanel gameGrid;

    private Image goodIm;
    private Image badIm;
    private Image blockIm;
    private Image deadIm;

    private MediaTracker mediaTr;

    public Pursuit() {
        bombs = 0;
        alive = true;

        mediaTr = new MediaTracker(this);
        goodIm = getImage("good.png", this);
        badIm = getImage("bad.png", this);
        blockIm = getImage("block.png", this);
        deadIm = getImage("dead.png", this);

        // All four images share tracker id 1, so waitForAll blocks until they are loaded; an
        // interrupt is only printed and construction goes on.
        mediaTr.addImage(goodIm, 1);
        mediaTr.addImage(badIm, 1);
        mediaTr.addImage(blockIm, 1);
        mediaTr.addImage(deadIm, 1);
        try {
            mediaTr.waitForAll();
        } catch (InterruptedException e) {
            System.err.println(e);
        }

        // Here populateGrid only fills grid and the counters; the labels don't exist yet, which is
        // why updateLabels comes after makeInstrPanel.
        populateGrid();

        setJMenuBar(makeMenu());

        gameGrid = new GameGrid(this);

        instrPanel = makeInstrPanel();

        // Needs bombLabel and warpLabel, which the ButtonLabel constructors inside makeInstrPanel
        // assign.
        updateLabels();

        JPanel panel = new JPanel();

        getContentPane().add(panel);
        panel.add(gameGrid);
        panel.add(instrPanel);

        validate();
    }

    public static void main(String[] args) {
        new AppletJFrame(new Pursuit(), "Dr Who");
    }

    public Dimension getPreferredSize() {
        return new Dimension(600, 400);
    }

    public void init() {

        //Add KeyListener to all components (including Glass-panes etc)
        Container ctr = this;
        // Key events go to whichever component holds focus, so the listener is attached up the
        // parent chain, including each root pane's glass pane, and then down through the children.
        do {
            ctr.addKeyListener(this);

            if (ctr instanceof RootPaneContainer) {
                ((RootPaneContainer) ctr).getGlassPane().addKeyListener(this);
            }
            ctr = ctr.getParent();
        } while (ctr != null);

        //And to components within (to a depth of 2)
        addKeyListenerDown(this, 2);
    }

    /**
     * Recurses depth levels below ctr: with depth 2 from init, the applet's children and two
     * further levels of descendants get the listener.
     */
    private void addKeyListenerDown(Container ctr, int depth) {
        Component[] children = ctr.getComponents();

        for (int i = 0; i < children.length; i++) {
            children[i].addKeyListener(this);

            if (depth>0 && children[i] instanceof Container)
                addKeyListenerDown((Container)children[i], depth - 1);
        }
    }

    public Image getImage(String name, Component parent) {
        URL res = getClass().getResource(name);
        // createImage returns at once and loads lazily, which is why the constructor waits on the
        // MediaTracker.
        return Toolkit.getDefaultToolkit().createImage(res);
    }

    private void doMove() {
        //Store the ghost locations, and repaint.
        //If any of the points in the old grid have ghosts, move them on to
        //the new grid, but only if other ghosts have not collided (i.e. into
        //the same spot). If any ghosts are now on the player square, kill the
        //player. If they all collide, the player wins. A ghost that runs into
        //a block is destroyed.

        byte DEAD_GHOST = 3;
        boolean ghostsLeft = false;

        // A fresh grid is built so each ghost moves from its old position and never sees another
        // ghost's new cell as a start point.
        byte[][] newgrid = new byte[GAME_SIZE][GAME_SIZE];

        for (int i = 0; i < GAME_SIZE; i++) {
            for (int j = 0; j < GAME_SIZE; j++) {
                if (grid[i][j] == 0) continue;

                if (grid[i][j] == BLOCK) {
                    // Blocks are written unconditionally, so a ghost moved onto this cell earlier
                    // in the scan is overwritten and thereby destroyed.
                    newgrid[i][j] = BLOCK;

                } else if (grid[i][j] == GHOST) {
                    //Move the ghost:

                    //Calculate new position
                    int x, y;
                    // Each coordinate steps one cell toward the player, or stays when level with
                    // it. Example: with the player at (15,15), a ghost at (10,20) goes to (11,19).
                    if (i == playerX) x = i;
                    else x = playerX < i ? i - 1 : i + 1;
                    if (j == playerY) y = j;
                    else y = playerY < j ? j - 1 : j + 1;

                    // A target that already holds BLOCK or DEAD_GHOST drops this ghost; a second
                    // ghost arriving turns the cell into DEAD_GHOST so both vanish.
                    if (newgrid[x][y] == 0) {
                        newgrid[x][y] = GHOST;
                        ghostsLeft = true;
                    } else if (newgrid[x][y] == GHOST) {
                        //We will kill both ghosts at once, (at end)
                        newgrid[x][y] = DEAD_GHOST;
                    }
                }
            }
        }

        //Update-grid with moves.
        grid = newgrid;

        //Kill ghost
        for (int i = 0; i < GAME_SIZE; i++) {
            for (int j = 0; j < GAME_SIZE; j++) {
                // Collided ghosts are cleared, except on the player's cell, where one is restored
                // so the check below still kills the player.
                if (grid[i][j] == DEAD_GHOST) {
                    if (i == playerX && j == playerY) {
                        grid[i][j] = GHOST;
                        ghostsLeft = true;
                    } else {
                        grid[i][j] = 0;
                    }
                }
            }
        }

        //Were we THE DOOOOOOM?
        if (grid[playerX][playerY] == GHOST) {
            alive = false;
        }

        // A new level keeps the accumulated warps and bombs; after a death the board is left as it
        // is, so GameGrid shows the dead image.
        if (ghostsLeft == false && alive) {
            level++;
            populateGrid();
            updateLabels();
        }

        gameGrid.repaint();
    }

    /**
     * Each call adds 3 - (level - 1) / 3 warps and bombs. Levels 1 to 3 add 3, and levels 4 to 6
     * add 2. From level 10 on it adds none.
     */
    private void populateGrid() {
        //Method will also be used to restart
        //Hence (level - 1)
        warps += Math.max(3 - (level - 1) / 3, 0);
        bombs += Math.max(3 - (level - 1) / 3, 0);
        Random rand = new Random();

        // The new array discards the previous board, and the player returns to the center cell
        // (15,15).
        grid = new byte[GAME_SIZE][GAME_SIZE];

        playerY = GAME_SIZE / 2;
        playerX = GAME_SIZE / 2;

        // A cell becomes a ghost with chance 1 in (10 - level), for example 1 in 9 at level 1, and
        // every cell does from level 9 on. Otherwise it becomes a block with chance 1 in 10.
        int ghoDensity = Math.max(10 - level, 1);
        int bloDensity = 10;

        for (int i = 0; i < GAME_SIZE; i++) {
            for (int j = 0; j < GAME_SIZE; j++) {
                // Keeps the 3 by 3 square of cells 14 to 16 on each axis empty, so no ghost starts
                // adjacent to the player.
                if (Math.abs(i - playerX) < 2 && Math.abs(j - playerY) < 2) {
                    //Leave some squares around player empty
                    continue;
                }

                // The block roll happens only when the ghost roll fails, so a cell's block chance
                // is (1 - 1/ghoDensity) / 10, for example 8/90 at level 1.
                if (rand.nextInt(ghoDensity) == 0) {
                    grid[i][j] = GHOST;
                } else if (rand.nextInt(bloDensity) == 0) {
                    grid[i][j] = BLOCK;
                }
            }
        }
    }

    private JPanel makeInstrPanel() {
        int SIZE = 45;

        GridBagLayout gridbag = new GridBagLayout();

        JPanel jp = new JPanel(gridbag);
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 1, 0);

        levelLabel = new JLabel();

        gridbag.setConstraints(levelLabel, c); //For the level label
        // A fresh constraints object starts the button rows, so the level label's REMAINDER width
        // and fill don't carry over.
        c = new GridBagConstraints();

        levelLabel.setHorizontalAlignment(JLabel.CENTER);
        levelLabel.setVerticalAlignment(JLabel.CENTER);
        levelLabel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        levelLabel.setPreferredSize(new Dimension(SIZE, SIZE *2/3));
        jp.add(levelLabel);

        // Laid out like a numeric keypad; a click passes the key code to keyPressed(int), and the
        // multi-string buttons stack their lines vertically.
        ButtonLabel[] comps = {
            new ButtonLabel(this, "7",                KeyEvent.VK_NUMPAD7),
            new ButtonLabel(this, "8",                KeyEvent.VK_NUMPAD8),
            new ButtonLabel(this, "9",                KeyEvent.VK_NUMPAD9),
            new ButtonLabel(this, "4",                KeyEvent.VK_NUMPAD4),
            new ButtonLabel(this, new String[]{"5", "wait"}, KeyEvent.VK_NUMPAD5),
            new ButtonLabel(this, "6",                KeyEvent.VK_NUMPAD6),
            new ButtonLabel(this, "1",                KeyEvent.VK_NUMPAD1),
            new ButtonLabel(this, "2",                KeyEvent.VK_NUMPAD2),
            new ButtonLabel(this, "3",                KeyEvent.VK_NUMPAD3),
            new ButtonLabel(this, new String[]{"0", "warp", "(3)"}, KeyEvent.VK_NUMPAD0),
            new ButtonLabel(this, new String[]{".", "bomb", "(3)"},  KeyEvent.VK_DECIMAL),
        };

        // The constraints object is reused, so gridwidth persists: indices 0, 3 and 6 start rows
        // with width 1, and 2, 5 and 8 end them. Index 9 gets 2 after the 1 from i % 3 == 0, and
        // index 10 matches neither test and keeps 2, so warp and bomb share the last row.
        for (int i = 0; i < comps.length; i++) {
            //End row with each 3rd group
            if (i % 3 == 2) {
                c.gridwidth = GridBagConstraints.REMAINDER;
            }
            if (i % 3 == 0) {
                c.gridwidth = 1;
            }
            //Last row has 2, so end line at next entry.
            if (i == 9) {
                c.gridwidth = 2;
                c.fill = GridBagConstraints.HORIZONTAL;
            }

            comps[i].setBorder(BorderFactory.createEtchedBorder());
            comps[i].setPreferredSize(new Dimension(SIZE, SIZE));
            gridbag.setConstraints(comps[i], c);
            jp.add(comps[i]);
        }

        return jp;
    }

    public void keyPressed(KeyEvent e) {
        //Don't move when dead
        if (!alive) return;

        // Forwarding by key code lets keyboard input and the on-screen buttons share one path.
        keyPressed(e.getKeyCode());
    }

    /**
     * Plays one turn for a key code; codes other than the numeric keypad keys and VK_DECIMAL do
     * nothing.
     */
    public void keyPressed(int kc) {
        //Don't move when dead
        if (!alive) return;

        if (kc == KeyEvent.VK_NUMPAD0) {
            // A warp moves the player without calling doMove, so the ghosts don't advance that
            // turn.
            if (warps == 0) return;
            else warps--;

            updateLabels();

            Random rand = new Random();

            // Draws random cells until one holds 0, so the player never lands on a ghost or a
            // block.
            do {
                playerX = rand.nextInt(GAME_SIZE);
                playerY = rand.nextInt(GAME_SIZE);
            } while (grid[playerX][playerY] != 0);

            gameGrid.repaint();

        } else if (kc == KeyEvent.VK_DECIMAL) {
            // Clears ghosts in the 3 by 3 square around the player, guarding each edge so indices
            // stay within 0 to 29, then spends the turn with doMove; blocks are left alone.
            if (bombs == 0) return;
            else bombs--;

            updateLabels();

            if (playerY > 0) {
                if (playerX > 0 && grid[playerX - 1][playerY - 1] == GHOST) {
                    grid[playerX - 1][playerY - 1] = 0;
                }

                if (grid[playerX][playerY - 1] == GHOST) {
                    grid[playerX][playerY - 1] = 0;
                }
                if (playerX < GAME_SIZE - 1 && grid[playerX + 1][playerY - 1] == GHOST) {
                    grid[playerX + 1][playerY - 1] = 0;
                }
            }

            if (playerX > 0 && grid[playerX - 1][playerY] == GHOST) {
                grid[playerX - 1][playerY] = 0;
            }

            if (grid[playerX][playerY] == GHOST) {
                grid[playerX][playerY] = 0;
            }

            if (playerX < GAME_SIZE - 1 && grid[playerX + 1][playerY] == GHOST) {
                grid[playerX + 1][playerY] = 0;
            }

            if (playerY < GAME_SIZE - 1) {
                if (playerX > 0 && grid[playerX - 1][playerY + 1] == GHOST) {
                    grid[playerX - 1][playerY + 1] = 0;
                }

                if (grid[playerX][playerY + 1] == GHOST) {
                    grid[playerX][playerY + 1] = 0;
                }
                if (playerX < GAME_SIZE - 1 && grid[playerX + 1][playerY + 1] == GHOST) {
                    grid[playerX + 1][playerY + 1] = 0;
                }
            }

            doMove();

        } else if (kc == KeyEvent.VK_NUMPAD1) {
            // Each direction computes the target, refuses it when it is off the grid or on a
            // block, and otherwise moves and lets the ghosts respond. A refused move costs no
            // turn, and stepping onto a ghost is allowed but ends the game in doMove.
            int x = playerX - 1;
            int y = playerY + 1;

            if (x < 0 || y >= GAME_SIZE || grid[x][y] == BLOCK) {
                //Illegal Move!
            } else {
                playerX = x;
                playerY = y;
                doMove();
            }

        } else if (kc == KeyEvent.VK_NUMPAD2) {
            int x = playerX;
            int y = playerY + 1;

            if (x < 0 || y >= GAME_SIZE || grid[x][y] == BLOCK) {
                //Illegal Move!
            } else {
                playerX = x;
                playerY = y;
                doMove();
            }
        } else if (kc == KeyEvent.VK_NUMPAD3) {
            int x = playerX + 1;
            int y = playerY + 1;

            if (x >= GAME_SIZE || y >= GAME_SIZE || grid[x][y] == BLOCK) {
                //Illegal Move!
            } else {
                playerX = x;
                playerY = y;
                doMove();
            }
        } else if (kc == KeyEvent.VK_NUMPAD4) {
            int x = playerX - 1;
            int y = playerY;

            if (x < 0 || y >= GAME_SIZE || grid[x][y] == BLOCK) {
                //Illegal Move!
            } else {
                playerX = x;
                playerY = y;
                doMove();
            }

        } else if (kc == KeyEvent.VK_NUMPAD5) {
            // Waiting keeps the position, so the bounds tests can't fail; the turn passes unless
            // the player's own cell holds a block.
            int x = playerX;
            int y = playerY;

            if (x < 0 || y >= GAME_SIZE || grid[x][y] == BLOCK) {
                //Illegal Move!
            } else {
                playerX = x;
                playerY = y;
                doMove();
            }
        } else if (kc == KeyEvent.VK_NUMPAD6) {
            int x = playerX + 1;
            int y = playerY;

            if (x >= GAME_SIZE || y >= GAME_SIZE || grid[x][y] == BLOCK) {
                //Illegal Move!
            } else {
                playerX = x;
                playerY = y;
                doMove();
            }
        } else if (kc == KeyEvent.VK_NUMPAD7) {
            int x = playerX - 1;
            int y = playerY - 1;

            if (x < 0 || y < 0 || grid[x][y] == BLOCK) {
                //Illegal Move!
            } else {
                playerX = x;
                playerY = y;
                doMove();
            }
        } else if (kc == KeyEvent.VK_NUMPAD8) {
            int x = playerX;
            int y = playerY - 1;

            if (x < 0 || y < 0 || grid[x][y] == BLOCK) {
                //Illegal Move!
            } else {
                playerX = x;
                playerY = y;
                doMove();
            }
        } else if (kc == KeyEvent.VK_NUMPAD9) {
            int x = playerX + 1;
            int y = playerY - 1;

            if (x >= GAME_SIZE || y < 0 || grid[x][y] == BLOCK) {
                //Illegal Move!
            } else {
                playerX = x;
                playerY = y;
                doMove();
            }
        }
    }

    //Unused methods
    public void keyReleased(KeyEvent e) {}
    public void keyTyped(KeyEvent e) {}

    private void updateLabels() {
        // Writes the counters into the labels that replaced the "(3)" placeholders shown when the
        // buttons were built.
        bombLabel.setText("(" + bombs + ")");
        warpLabel.setText("(" + warps + ")");
        levelLabel.setText("Level: " + level);
    }

    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();

        if (action.equals("New")) {
            // Counters are zeroed first because populateGrid adds the level 1 allowance of 3 warps
            // and 3 bombs to them.
            alive = true;
            level = 1;
            warps = 0;
            bombs = 0;
            populateGrid();
            updateLabels();
            gameGrid.repaint();

        } else if (action.equals("Contents")) {
            String[] msg = {
                "DrWho v"+VERSION+" by Alex Sample",
                "Move using the num-pad or wait one turn with num-pad 5.",
                "The Daleks will attempt to move towards you, and can move",
                "diagonally. If they hit each other or a wall they will be",
                "destroyed.",
                "Use the Sonic Screwdriver (num-pad .) to kill all the Daleks",
                "in the surrounding eight squares, or use the Warp (num-pad 0)",
                "to move to a random square.",
            };

            // A String array as the message is shown as one line per element.
            JOptionPane.showMessageDialog(null, msg,
                                          "DrWho Instructions",
                                          JOptionPane.INFORMATION_MESSAGE);

        } else if (action.equals("About")) {
            String[] msg = {
                "DrWho v"+VERSION+" by Alex Sample",
                "A tribute to (rip-off of) the classic (ancient) game",
                "\"Dr Who and the Daleks\".",
            };

            JOptionPane.showMessageDialog(null, msg,
                                          "About DrWho",
                                          JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private JMenuBar makeMenu() {
        JMenuBar bar = new JMenuBar();
        JMenu game = new JMenu("Game");
        JMenu help = new JMenu("Help");

        bar.add(game);
        bar.add(help);

        JMenuItem newM = new JMenuItem("New");
        // F2 starts a new game and F1 opens the instructions; each item's text also serves as the
        // action command that actionPerformed compares.
        newM.setAccelerator(KeyStroke.getKeyStroke(
                                                    KeyEvent.VK_F2, 0));

        JMenuItem cont = new JMenuItem("Contents");
        JMenuItem about = new JMenuItem("About");
        cont.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));

        game.add(newM);

        help.add(cont);
        help.addSeparator();
        help.add(about);

        newM.addActionListener(this);
        cont.addActionListener(this);
        about.addActionListener(this);

        return bar;
    }

    // Inner classes:

    private static class ButtonLabel extends JPanel implements MouseListener {
        /**
         * Key code handed to keyPressed(int) on a left click.
         */
        private final int keyCode;
        final Pursuit pursuit;

        public ButtonLabel(Pursuit pursuit, String text, int keyCode) {
            this.pursuit = pursuit;
            
            JLabel jl = new JLabel(text);
            jl.setHorizontalAlignment(JLabel.CENTER);
            jl.setVerticalAlignment(JLabel.CENTER);
            add(jl, BorderLayout.CENTER);

            this.keyCode = keyCode;

            addMouseListener(this);
        }

        /**
         * Stacks one label per string in a single column. It reads strs[1], so it needs at least
         * two strings, and the third label of the warp or bomb button becomes the counter label
         * that updateLabels rewrites.
         */
        public ButtonLabel(Pursuit pursuit, String[] strs, int keyCode) {
            super(new GridLayout(strs.length, 1));

            this.pursuit = pursuit;
            this.keyCode = keyCode;

            for (int i = 0; i < strs.length; i++) {
                JLabel jl = new JLabel(strs[i]);
                if (strs[1].equals("warp") && i == 2) {
                    pursuit.warpLabel = jl;
                }
                if (strs[1].equals("bomb") && i == 2) {
                    pursuit.bombLabel = jl;
                }
                jl.setHorizontalAlignment(JLabel.CENTER);
                jl.setVerticalAlignment(JLabel.CENTER);
                add(jl);
            }

            addMouseListener(this);
        }

        public void mouseClicked(MouseEvent e) {
            // Only the primary button takes a turn; clicks with other buttons are ignored.
            if (e.getButton() == MouseEvent.BUTTON1) pursuit.keyPressed(keyCode);
        }
        
        public void mousePressed(MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
    }

    private static class GameGrid extends JPanel {
        final Pursuit pursuit;

        public GameGrid(Pursuit pursuit) {
            //Not double-buffered
            super(false);
            this.pursuit = pursuit;
            
            //Each square plus its one-pixel grid line, and a closing line
            int size = GAME_SIZE * (SQUARE_SIZE + 1) + 1;
            
            setPreferredSize(new Dimension(size, size));
            setBackground(Color.white);
        }
        
        /**
         * Cell (i, j) occupies the 8 pixel square starting at (i*9+1, j*9+1), inside grid lines at
         * multiples of 9; the center cell (15,15) starts at pixel 136.
         */
        public void paint(Graphics g) {
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), getHeight());

            g.setColor(Color.black);

            // Draw Grid

            int size = GAME_SIZE * (SQUARE_SIZE + 1);
            // Draws lines at 0, 9, up to 261 on both axes, and the two lines after the loop close
            // the last cell at 270.
            for (int i = 0; i < GAME_SIZE; i++) {
                g.drawLine(i * (SQUARE_SIZE + 1), 0, i * (SQUARE_SIZE + 1), size);
                g.drawLine(0, i * (SQUARE_SIZE + 1), size, i * (SQUARE_SIZE + 1));
            }
            g.drawLine(size, 0, size, size);
            g.drawLine(0, size, size, size);

            //Draw all but the player (start)
            for (int i = 0; i < GAME_SIZE; i++) {
                for (int j = 0; j < GAME_SIZE; j++) {
                    // The player's cell is skipped here and drawn last with the player or dead
                    // image.
                    if (i == pursuit.playerX && j == pursuit.playerY) continue;
                    if (pursuit.grid[i][j] == 0)           continue;

                    if (pursuit.grid[i][j] == GHOST) {
                        g.drawImage(
                            pursuit.badIm, i * (SQUARE_SIZE + 1) + 1, j * (SQUARE_SIZE + 1) + 1, null);
                    }
                    if (pursuit.grid[i][j] == BLOCK) {
                        g.drawImage(
                            pursuit.blockIm, i * (SQUARE_SIZE + 1) + 1, j * (SQUARE_SIZE + 1) + 1, null);
                    }
                }
            }

            // Any nonzero code under the player, which after a losing move is a ghost, selects the
            // dead image.
            if (pursuit.grid[pursuit.playerX][pursuit.playerY] == 0) {
                g.drawImage(pursuit.goodIm, pursuit.playerX * (SQUARE_SIZE + 1) + 1,
                                   pursuit.playerY * (SQUARE_SIZE + 1) + 1, null);
            } else {
                g.drawImage(pursuit.deadIm, pursuit.playerX * (SQUARE_SIZE + 1) + 1,
                                   pursuit.playerY * (SQUARE_SIZE + 1) + 1, null);
            }
        }
    }
}
