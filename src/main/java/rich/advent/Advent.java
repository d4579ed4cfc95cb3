package rich.advent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Advent: A text adventure game interpreter.
 */
public class Advent extends JPanel implements ActionListener {

	/**
	 * Shown in the header label and in both help dialogs.
	 */
	private static final String VERSION = "1.0";
	
	/** The current game loaded. */
	private AdventGame game;
	/** The room the player is currently in. */
	private Room currentRoom;
	/** The field the user types commands into. */
	private JTextField inputField;
	/** The transcript of the game. */
	private JTextPane transcript;
	/** The label announcing the title of the current game. */
	private JLabel gameTitle;
	/** The label announcing the title of the current room. */
	private JLabel roomTitle;

	/**
	 * Constructor.
	 * @param parent	The parent component.
	 * @param bar	The menubar for the window, to be filled.
	 */
	public Advent(Component parent, JMenuBar bar) {

		// The menu items use this panel as their listener, so menu events and input-field events
		// both arrive at actionPerformed.
		makeMenu(bar);
		JPanel jP = new JPanel();
		jP.setBorder(BorderFactory.createEtchedBorder());
		
		inputField = new JTextField();
		inputField.addActionListener(this);
		inputField.setFont(new Font("Monospaced",Font.PLAIN,12));
		transcript = new JTextPane();
		transcript.setEditable(false);

		setPreferredSize(new Dimension(600,400));
		setLayout(new BorderLayout());
		add(jP,BorderLayout.CENTER);
		jP.setLayout(new BorderLayout());
		jP.add(new JScrollPane(transcript,
									JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
									JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),BorderLayout.CENTER);
		jP.add(inputField,BorderLayout.SOUTH);
		gameTitle = new JLabel("No Game Loaded",
				SwingConstants.RIGHT);
		roomTitle = new JLabel("",SwingConstants.CENTER);
		JLabel jl = new JLabel("Advent v"+VERSION);
		JPanel topjp = new JPanel(new GridLayout(1,3));
		topjp.add(jl);
		topjp.add(roomTitle);
		topjp.add(gameTitle);
		topjp.setBorder(BorderFactory.createEtchedBorder());
		jP.add(topjp,BorderLayout.NORTH);
		
		// Styles take their attributes through the parent chain: reply and err inherit from
		// monosp, which inherits from def. The text style overrides the family with SansSerif.
		Style def = StyleContext.getDefaultStyleContext().getStyle
			(StyleContext.DEFAULT_STYLE);
		Style monosp = transcript.addStyle("monosp",def);
		StyleConstants.setFontFamily(monosp,"Monospaced");
		
		Style s = transcript.addStyle("reply", monosp);
		StyleConstants.setForeground(s, Color.blue);
		s = transcript.addStyle("err", monosp);
		StyleConstants.setForeground(s, Color.red);
		s = transcript.addStyle("text", monosp);
		StyleConstants.setFontFamily(s, "SansSerif");
		
		println("Load a game.", "text");
		
		validate();
		inputField.requestFocus();
	}

	/**
	 * Responds to player input.
	 * @param input	The input entered.
	 */
	protected synchronized void respond(String input) {

		// Input is normalised before any matching: it is trimmed, lowercased and has one trailing
		// period removed, so "Get Fish." becomes "get fish". The echo shows this normalised form.
		input = input.trim();
		input = input.toLowerCase();
		if (input.endsWith(".")) {
			input = input.substring(0, input.length() - 1);
		}
		println(input, "reply");
		if (game == null) {
			println("Load a game.", "err");
			return;
		}
		Obj[] os;
		try {
			// Each substring length equals its prefix length, including the space: "get " is 4 and
			// "take " is 5.
			if (input.startsWith("get ") || input.startsWith("take ")) {
				if (input.startsWith("get ")) {
					input = input.substring(4);
				} else {
					input = input.substring(5);
				}
				Obj o = getObj(input, new Room[] {currentRoom});
				o.location = Room.CARRYING;
				println("You picked up the " + o.name + ".");
			} else if (input.startsWith("drop ")
					|| input.startsWith("put down ")) {
				if (input.startsWith("drop ")) {
					input = input.substring(5);
				} else {
					// "put down " is 9 characters.
					input = input.substring(9);
				}
				// "all" moves every carried object into the current room and returns early,
				// skipping the single-object lookup.
				if (input.equals("all") || input.equals("everything")) {
					os = game.getObjectsForRoom(Room.CARRYING);
					for (int i = 0; i < os.length; i++) {
						os[i].location = currentRoom;
						println("You dropped the " + os[i].name + ".");
					}
					if (os.length==0) {
						println("You are not carrying anything.");
					}
					return;
				}
				Obj o = getObj(
					input,
					new Room[] {Room.CARRYING});
				o.location = currentRoom;
				println("You dropped the " + o.name + ".");
			} else if (
				input.equals("inv")
					|| input.equals("inventory")
					|| input.equals("ls")
					|| input.equals("list")) {
				os = game.getObjectsForRoom(Room.CARRYING);
				for (int i = 0; i < os.length; i++) {
					println(
						"You have a "
							+ os[i].adjective
							+ " "
							+ os[i].name
							+ ".");
				}
				if (os.length==0) {
					println("You are not carrying anything.");
				}
			} else if (input.equals("look")) {
				printRoomReport();
			} else if (
				input.startsWith("look ") || input.startsWith("examine ")) {
				if (input.startsWith("look ")) {
					input = input.substring(5);
				} else {
					// "examine " is 8 characters.
					input = input.substring(8);
				}
				// Both carried objects and objects in the room are in scope. The first match in
				// game.objs order wins, so with both chairs in scope "chair" gives objs[1].
				Obj o =
					getObj(
						input,
						new Room[] {
							Room.CARRYING,
							currentRoom});
				println(o.description);
			} else if (input.startsWith("go ")) {
				if (tryToGo(input.substring(3, input.length()))) {
					changedRoom();
				} else {
					throw new ParseException(
						"Invalid direction - '"
							+ input.substring(3, input.length())
							+ "'.");
				}
			} else {
				// Anything else is tried as a bare direction. Because tryToGo throws for a blocked
				// exit, "n" with no north exit reports "You can't go north." rather than "Unknown
				// request."
				if (tryToGo(input)) {
					changedRoom();
				} else {
					throw new ParseException("Unknown request.");
				}
			}
		} catch (ParseException e) {
			println(e.getMessage(), "err");
		}
	}

	/**
	 * Finds an object that matches the input.
	 * @param inp	The input to check.
	 * @param rs	The accepted rooms.
	 * @return The object.
	 * @throws ParseException	Thrown if no matching object can be found.
	 */
	private Obj getObj(String inp, Room[] rs) throws ParseException {

		// Only one leading "the " is removed. Matching uses the name alone and ignores the
		// adjective.
		if (inp.startsWith("the ")) {
			inp = inp.substring(4);
		}
		// Null slots are skipped.
		for (int i = 0; i < game.objs.length; i++) {
			if (game.objs[i] != null
				&& contains(rs, game.objs[i].location)
				&& game.objs[i].name.equals(inp)) {
				return game.objs[i];
			}
		}
		throw new ParseException(
			"Object not found - '" + inp + "'.");
	}

	/**
	 * Tries to go in a given direction.
	 * @param dir	The direction.
	 * @return True if the player went in that direction, false if the input was not a direction.
	 * @throws ParseException	Thrown if the player cannot go in that direction in the current room.
	 */
	private boolean tryToGo(String dir) throws ParseException {

		// Returns false only for words that are not directions. A recognised direction either
		// moves the player or throws.
		if (dir.equals("north") || dir.equals("n")) {
			if (currentRoom.north == null) {
				throw new ParseException("You can't go north.");
			} else {
				currentRoom = currentRoom.north;
				return true;
			}
		} else if (dir.equals("south") || dir.equals("s")) {
			if (currentRoom.south == null) {
				throw new ParseException("You can't go south.");
			} else {
				currentRoom = currentRoom.south;
				return true;
			}
		} else if (dir.equals("east") || dir.equals("e")) {
			if (currentRoom.east == null) {
				throw new ParseException("You can't go east.");
			} else {
				currentRoom = currentRoom.east;
				return true;
			}
		} else if (dir.equals("west") || dir.equals("w")) {
			if (currentRoom.west == null) {
				throw new ParseException("You can't go west.");
			} else {
				currentRoom = currentRoom.west;
				return true;
			}
		} else if (dir.equals("up") || dir.equals("u")) {
			if (currentRoom.up == null) {
				throw new ParseException("You can't go up.");
			} else {
				currentRoom = currentRoom.up;
				return true;
			}
		} else if (dir.equals("down") || dir.equals("d")) {
			if (currentRoom.down == null) {
				throw new ParseException("You can't go down.");
			} else {
				currentRoom = currentRoom.down;
				return true;
			}
		}
		return false;
	}

	/**
	 * Tests if an array of objects includes an object.
	 * @param os	The Object[].
	 * @param o	The object.
	 * @return True if <B>os</B> contains <B>o</B>, false otherwise.
	 */
	private boolean contains(Object[] os, Object o) {

		// Elements must be non-null. Room does not override equals, so this compares by identity.
		for (int i = 0; i < os.length; i++) {
			if (os[i].equals(o)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Updates and shows that the user has changed rooms.
	 *
	 */
	private void changedRoom() {

		roomTitle.setText(currentRoom.displayName);
		printRoomReport();
	}

	/**
	 * Shows the current room, and its contents.
	 *
	 */
	private void printRoomReport() {
		
		println("You are in "+currentRoom.description);
		Obj[] os = game.getObjectsForRoom(currentRoom);
		for (int i=0; i<os.length; i++) {
			println("There is a "+os[i].adjective+" "+os[i].name+" here.");
		}
	}

	/**
	 * Sets up this window for a new game.
	 *
	 */
	private void startNewGame() {

		// currentRoom must be set before changedRoom, which reads it for the title and the report.
		println(game.firstMessage);
		currentRoom = game.firstRoom;
		gameTitle.setText(game.title);
		changedRoom();
		inputField.requestFocus();
	}

	/**
	 * Processes and handles ActionEvents.
	 * @param e	The ActionEvent.
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() instanceof JMenuItem) {
			handleMenus(e);
		} else if (e.getSource() == inputField) {
			// Empty input is ignored without an echo. The field is cleared only after a response.
			String input = inputField.getText();
			if (input == null || input.equals("")) {
				return;
			}
			respond(input);
			inputField.setText("");
			inputField.requestFocus();
		}
	}

	/**
	 * Prints to the transcript.
	 * @param o	The object to be printed as a string (o.toString();).
	 * @param style	The style to print with.
	 */
	protected void print(Object o, String style) {
		
		Document doc = transcript.getDocument();
		try {
			// Insert failures are ignored. Moving the caret to the end keeps the scroll pane on
			// the newest text.
			doc.insertString(doc.getLength(), o.toString(), transcript.getStyle(style));
		} catch (Exception e) {}
		transcript.setCaretPosition(doc.getLength());
	}
	
	/**
	 * Prints to the transcript.
	 * @param o	The object to be printed as a string (o.toString();).
	 */
	protected void print(Object o) {
		
		print(o, "text");
	}
	
	/**
	 * Prints a line (new line at the end) to the transcript.
	 * @param o	The object to be printed as a string (o.toString();).
	 * @param style	The style to print it in.
	 */
	protected void println(Object o, String style) {
		
		Document doc = transcript.getDocument();
		try {
			doc.insertString(doc.getLength(), o.toString()+"\n", transcript.getStyle(style));
		} catch (Exception e) {}
		transcript.setCaretPosition(doc.getLength());
	}
	
	/**
	 * Prints a line (new line at the end) to the transcript.
	 * @param o	The object to be printed as a string (o.toString();).
	 */
	protected void println(Object o) {
		
		println(o, "text");
	}
	
	/**
	 * Handles the user using the menus.
	 * @param e	The ActionEvent from the menu.
	 */
	private void handleMenus(ActionEvent e) {
		
		// "New" is the command set on the Test Game item. Contents and About rely on the default
		// command, which is the item's label.
		String action = e.getActionCommand();
		if (action.equals("New")) {
			// Clearing the transcript and building a fresh game discards every object position
			// from the previous game.
			transcript.setText("");
			game = AdventGame.makeTestGame();
			startNewGame();
		} else if (action.equals("Contents")) {
			String[] msg = new String[] {
					"Advent v"+VERSION+" by Sam Porter",
					"Play"
			};
			JOptionPane.showMessageDialog(null,msg,"Advent Instructions",JOptionPane.INFORMATION_MESSAGE);
		} else if (action.equals("About")) {
			String[] msg = new String[] {
					"Advent v"+VERSION+" by Sam Porter",
					"Plays text adventure games (shudder)."
			};
			JOptionPane.showMessageDialog(null,msg,"About Advent",JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Makes the MenuBar for this window.
	 * @param bar	The MenuBar.
	 */
	private void makeMenu(JMenuBar bar) {
		
		// This local shadows the game field.
		JMenu game = new JMenu("Game");
		JMenu help = new JMenu("Help");
		bar.add(game);
		bar.add(help);
		JMenuItem newM = new JMenuItem("Test Game");
		// Decouples the command from the label, so the item can be renamed without changing
		// handleMenus.
		newM.setActionCommand("New");
		newM.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2,0));
		JMenuItem cont = new JMenuItem("Contents");
		JMenuItem about = new JMenuItem("About");
		cont.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1,0));
		game.add(newM);
		help.add(cont);
		help.addSeparator();
		help.add(about);
		newM.addActionListener(this);
		cont.addActionListener(this);
		about.addActionListener(this);
	}
	
	/**
	 * A checked exception unique to Advent.
	 */
	private static class ParseException extends Exception {
		
		/**
		 * Creates a new exception.
		 * @param msg	The message for the Exception.
		 */
		public ParseException(String msg) {
			super(msg);
		}
	}
}
