/*
 * Plays noughts and crosses in an AWT applet, with the user as X against a computer O that
 * searches the whole game tree. The board is the shared int array table, where each cell is 0 for
 * free, 1 for the user or 2 for the computer. A click on a grid button carries its cell index and
 * places the user's mark; if wins reports the game still open, make_move picks the computer's
 * reply by minimax through deep. wins scores a board as 1 (user line), 5 (computer line), 3 (full,
 * no line) or 0 (open), and that one scale drives both the search and the message in finish.
 * update_table must run after every change to table so that the buttons show it.
 */
package rich.ox;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import rich.util.AppletJFrame;

/**
 * Noughts and Crosses program to play against.
 *
 */
public class Noughts extends Applet {
    /**
     * Button i shows cell i; GridLayout fills row by row, so cells 0 to 2 are the top row,
     * matching the lines tested in wins.
     */
    Button[] buttons = new Button[9];
    Button againBut = new Button("Play Again");
    /**
     * Index 0 holds the title label (North), 1 the 3x3 grid (Center) and 2 the controls (South),
     * as jbInit lays them out.
     */
    Panel[] panels = new Panel[3];
    static final String TITLE = "Noughts and Crosses - by jdoe";
    Label topLabel = new Label(TITLE);
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    GridLayout gridLayout1 = new GridLayout();
    Checkbox compFirstBox = new Checkbox("Computer goes first");
    Checkbox fallibleBox = new Checkbox("Fallible AI");

    /**
     * The only game state; wins and deep read copies of it when looking ahead.
     */
    int[] table = new int[9];

    public Noughts() {
    }

    /**
     * The buttons and panels must exist before jbInit, which labels, wires and adds them; a
     * failure there is only printed.
     */
    public void init() {
        setBackground( Color.white );
        for ( int i = 0; i < buttons.length; ++i )
            buttons[i] = new Button();

        for ( int i = 0; i < panels.length; ++i )
            panels[i] = new Panel();

        try  {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /** main method for when run as an application. */
    public static void main( String[] argv ) {
        new AppletJFrame( new Noughts() , "Noughts" );
    }

    /**
     * The action command is the cell index "0" to "8" that jbInit set, so n indexes table
     * directly; a non-number command is ignored.
     */
    private void button_press( ActionEvent e ) {
        int n;
        try  {
            n = Integer.parseInt( e.getActionCommand() );
        }
        catch ( NumberFormatException ex ) {
            return;
        }

        // Clicks on a taken cell, or after the game has ended, are ignored until Play Again.
        if ( table[n] != 0 || wins( table ) != 0 )
            return;

        table[n] = 1;

        update_table();

        // A winning or board-filling user move ends the game before the computer replies.
        if ( wins( table ) != 0 )
            finish( wins( table ) );
        else {
            // Reached only when wins returned 0, so a free cell exists for the computer.
            make_move();

            update_table();

            if ( wins( table ) != 0 )
                finish( wins( table ) );
        }

    }

    /**
     * Tells the result in the top label, from the score that wins gave. The game ends there:
     * button_press takes no more moves on a finished board.
     */
    private void finish( int score ) {
        if ( score == 1 )
            topLabel.setText( "You win!" );
        else if ( score == 5 )
            topLabel.setText( "The computer wins!" );
        else
            topLabel.setText( "A draw!" );
    }

    /**
     * Tries the computer's mark in each free cell on a copy of the board, scoring it by wins or,
     * if still open, by deep with the user to move next. Every free cell scores 1, 3 or 5, while
     * taken cells keep 0, so a taken cell never matches max.
     */
    private void make_move() {
        int max = 0;
        int[] score = new int[9];
        int[][] tab = new int[9][9];
        boolean fallible = fallibleBox.getState();
        int i, j;
        for ( i = 0; i < 9; ++i)
            if ( table[i] == 0 ) {
                for ( j = 0; j < 9 ; ++j )
                    tab[i][j] = table[j];
                tab[i][i] = 2;
                score[i] = wins( tab[i] );
                if ( score[i] == 0 )
                    score[i] = deep( tab[i], 1 );
                if ( score[i] > max )
                    max = score[i];
            }

        //get just the max scores...
        j = 0;
        // Reuses score to hold the indices of the best cells: scores {0,3,5,0,5,...} with max 5
        // give score[0]=2, score[1]=4 and j=2. Since j never passes i, no score is overwritten
        // before it is read.
        for ( i = 0; i < 9; ++i )
            if ( score[i] == max )
                score[j++] = i;
            //else it is < max, so will be rejected
        //j is now no. of max scores

        if ( fallible && random( 10 ) >= 9 ) {
            //pick a random free place
            do {
                // random(10) >= 9 holds only for 9, so a fallible computer ignores the search on
                // about one move in ten and draws cells until it hits a free one.
                i = random(9);
            } while ( table[i] != 0 );
            table[i] = 2;
        }
        else
            table[score[random( j )]] = 2;// choose random move from those with max score
    }

    /**
     * Returns an int in [0, upto); upto must be positive, since with 0 every draw equals upto and
     * the loop never ends.
     */
    private int random( int upto ) {
        int a;// since implemented using random nos
        do {
            a = (int)(java.lang.Math.random()*(float)upto);// [0,upto) i.e 1+upto excluded
        }
        while ( a == upto );

        return a;
    }

    /**
     * Minimax value of an open board with player go to move: the computer (2) takes the highest
     * child score and the user (1) the lowest. Each child is scored by wins or, if still open, by
     * deep for the other player. The starts, 0 and 9 - 3 = 6, lie outside the scores 1, 3 and 5,
     * so the first child always replaces them; e.g. the user with children scoring 5 and 1 gives
     * 1.
     */
    private int deep( int[] tabl, int go ) {
        int[] score = new int[9];
        int[][] tab = new int[9][9];
        int max;
        if ( go == 2 )// starting extreme
            max = 0;
        else
            max = 9 - 3;

        for ( int i = 0; i < 9; ++i )
            if ( tabl[i] == 0 ) {
                for ( int j = 0; j < 9; ++j )
                    tab[i][j] = tabl[j];
                tab[i][i] = go;
                score[i] = wins( tab[i] );
                if ( score[i] == 0 )
                    score[i] = deep( tab[i], ( go==1? 2:1 ) );
                if ( go == 2 && score[i] > max )
                    max = score[i];
                if ( go == 1 && score[i] < max && score[i] != 0 )
                    max = score[i];
            }
        return max;
    }

    /**
     * Cases pre:
     * 0 = free
     * 1 = user
     * 2 = computer.
     *
     * Returns score ( pre: correct )
     */
    private int wins( int[] tab ) {
        // ret starts as a draw (3) and drops to 0 at any free cell, but a completed line returns
        // at once. The diagonals are checked only when the centre is taken, since both pass
        // through cell 4.
        int ret = 3;
        if ( tab[4] != 0 ) {
            if ( tab[0] == tab[8] && tab[0] == tab[4] )
                return tab[4] == 2 ? 5 : 1;
            if ( tab[2] == tab[6] && tab[2] == tab[4] )
                return tab[4] == 2 ? 5 : 1;
        }
        for ( int i = 0; i < 9; ++i ) {
            // At i = 0, 3, 6 this tests that row, and at i = 0, 1, 2 the else branch tests the
            // column below, so all eight lines are covered.
            if ( i % 3 == 0 && tab[i] != 0 && tab[i+1] == tab[i] && tab[i+2] == tab[i] ) {// c == i/3
                return tab[i] == 2 ? 5 : 1;
            }
            else if ( i/3 == 0 && tab[i] != 0 && tab[i+3] == tab[i] && tab[i+6] == tab[i] ) {
                return tab[i] == 2 ? 5 : 1;
            }

            if ( tab[i] ==  0 )
                ret = 0;
        }
        return ret;
    }

    private void update_table() {
        // table[i] = 0: free, = 1: user, = 2: computer.
        String lab[] = {"","X","O"};
        // lab is indexed by the cell state, so table must hold only 0, 1 or 2.
        for ( int i = 0; i < 9; ++i )
            buttons[i].setLabel( lab[ table[i] ] );
    }

    private void jbInit() throws Exception {
        this.setLayout( borderLayout1 );
        panels[1].setLayout(gridLayout1);
        gridLayout1.setColumns( 3 );
        gridLayout1.setRows( 3 );
        for ( int i = 0; i < 9; ++i ) {
            buttons[i].setLabel("");
            // The command string is the cell index that button_press parses back.
            buttons[i].setActionCommand( Integer.toString(i) );
            buttons[i].addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    button_press(e);
                }
            });

            panels[1].add( buttons[i] );
        }

        againBut.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                againButton_press();
            }
        });

        compFirstBox.addItemListener( new ItemListener() {
            public void itemStateChanged( ItemEvent e ) {
                compFirstBox_itemStateChanged();
            }
        });

        this.add( panels[0] , "North" );
        panels[0].add( topLabel );
        this.add( panels[1] , "Center" );
        this.add( panels[2] , "South" );
        panels[2].add( againBut , null );
        panels[2].add( compFirstBox , null );
        panels[2].add( fallibleBox, null );
    }

    public String getAppletInfo() {
        return "Applet Information";
    }
    // returns info about the parameters taken by the applet.
    public String[][] getParameterInfo() {
        return null;
    }

    public Dimension getPreferredSize() {
        return new Dimension( 360 , 300 );
    }

    /**
     * Clearing table also reopens play, since button_press refuses moves only while wins is
     * nonzero; with the box ticked, the computer's opening O goes on a random cell.
     */
    void againButton_press() {
        topLabel.setText( TITLE );
        for ( int i = 0; i < 9; ++i )
            table[i] = 0;// wipe the table
        update_table();
        if ( compFirstBox.getState() ) {
            table[random(9)] = 2;
            update_table();
        }
    }

    /**
     * Ticking the box on an empty board makes the computer open at once; unticking it, or ticking
     * it mid-game, leaves the board alone until the next Play Again.
     */
    void compFirstBox_itemStateChanged() {

        if ( ! compFirstBox.getState() )
            return;

        boolean empty = true;
        for ( int i = 0; i < 9 && empty; ++i )
            if ( table[i] != 0 )
                empty = false;

        if ( empty ) {
            table[random(9)] = 2;
            update_table();
        }
    }
}
