/*
 * A Swing editor and interpreter for BrainFuck programs: the upper text area holds the program and
 * the lower one collects messages and program output. Every menu item leads to actionPerformed,
 * which loads, saves, checks brackets, changes a setting or starts a run. A run resets the tape,
 * applies an optional INIT clause, parses the text into a linked list of op objects (each loop
 * holds its body as a nested list), then walks that list in runBF on its own thread. Mode,
 * comment, trace and trace count are fields the run reads when it reaches them.
 */
package rich.BrainFuck;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;

public class WinBF extends JPanel implements ActionListener
{
	/**
	 * Shown in the first line of every help dialog.
	 */
	private static final String VERSION = "3.5";
	/**
	 * Tape length; the pointer must stay in 0..LEN-1, and trace counts must be below it.
	 */
	private static final int LEN = 300;
	/**
	 * Run modes: NORM stops on a negative cell, TOMMODE sets a negative cell to zero, NEGMODE lets
	 * cells take any int value.
	 */
	private static final int NORM = 0, TOMMODE = 1, NEGMODE = 2;

	/**
	 * When true the File menu is left out and, with no file argument, last_path starts null.
	 */
	boolean IS_APPLET;
	JFrame window;
	JTextArea progArea, outArea;
	/**
	 * Whether a run that ends without error prints the first traceNumber tape cells.
	 */
	boolean prtTrc;
	/**
	 * Cells printed by the trace; trOpts only accepts values in 1..LEN-1.
	 */
	int traceNumber = 10;
	int mode;
	boolean ignoreComments;
	/**
	 * Tape and pointer are replaced at the start of each run and are shared by doInit and runBF.
	 */
	int[] tape;
	int pointer;
	// The thread of the latest run. An earlier run stops at its next loop pass or op list, so a
	// program that never ends leaves the window live and is ended by the next Run.
	volatile Thread runner;

	/**
	 * Start folder or file for both chooser dialogs; set to the last file opened or saved.
	 */
	String last_path;
	BFFileFilter bfff = new BFFileFilter();

	/**
	 * Builds the two text areas and the menus. Every item reports to this panel's actionPerformed,
	 * which tells items apart by their label text, so renaming an item changes which branch
	 * handles it.
	 */
	public WinBF(JFrame jF, int argMode, boolean igCom, boolean argPrt, String argFile, String errs, boolean is_applet)
	{
		IS_APPLET = is_applet;
		window = jF;
		mode = argMode;
		ignoreComments = igCom;
		prtTrc = argPrt;

		Font stdFont = new Font("MonoSpaced", Font.PLAIN, 12);
		//use command line path if available
		if(argFile != null)
		{
			last_path = argFile;
		}
		else if(!IS_APPLET)
		{
			//user.dir is current directory
			last_path = System.getProperty("user.dir");
		}
		else
		{
			last_path = null;
		}

		outArea = new JTextArea();
		outArea.setEditable(false);
		outArea.setFont(stdFont);
		// Command-line errors from main appear before any other message.
		if(errs != null) outArea.append(errs);

		progArea = new JTextArea();
		progArea.setEditable(true);
		progArea.setFont(stdFont);

		//layout
		this.setLayout(new GridLayout(2,1,5,5)); //rows,cols,hgap,vgap
		// The two-row grid gives the editor and the output equal halves.
		this.add(new JScrollPane(progArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		this.add(new JScrollPane(outArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));

		//menus + listeners
		JMenuBar bar = new JMenuBar();
		// The menu bar is set on the given frame, not on this panel.
		window.setJMenuBar(bar);
		JMenu mFile = new JMenu("File");
		JMenu mBF = new JMenu("BF");
		JMenu mMode = new JMenu("Mode");
		JMenu mHelp = new JMenu("Help");
		if(!IS_APPLET) bar.add(mFile);
		bar.add(mBF);
		bar.add(mMode);
		bar.add(mHelp);

		JMenuItem mNew = new JMenuItem("New");
		JMenuItem mOpen = new JMenuItem("Open");
		JMenuItem mInsrt = new JMenuItem("Insert");
		JMenuItem mSave = new JMenuItem("Save");
		JMenuItem mChkBr = new JMenuItem("Check Brackets");
		JMenuItem mRun = new JMenuItem("Run");
		JMenuItem mIntro = new JMenuItem("Introduction");
		JMenuItem mHlpMod = new JMenuItem("Modes");
		JMenuItem mCmdLine = new JMenuItem("Command Line");
		JMenuItem mHlpInit = new JMenuItem("Init Clauses");

		mRun.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		mOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		mInsrt.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK));
		mSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));

		mFile.add(mNew);
		mFile.add(mOpen);
		mFile.add(mInsrt);
		mFile.add(mSave);
		mBF.add(mChkBr);
		mBF.add(mRun);
		mHelp.add(mIntro);
		mHelp.add(mHlpMod);
		mHelp.add(mCmdLine);
		mHelp.add(mHlpInit);
		mBF.addSeparator();
		mHelp.addSeparator();

		JMenuItem mAbout = new JMenuItem("About");
		mHelp.add(mAbout);

		// The check box starts from the command-line flag; its clicks write prtTrc back in
		// actionPerformed.
		JCheckBoxMenuItem mPrt = new JCheckBoxMenuItem("Print Tape Trace");
		mPrt.setState(prtTrc);
		mBF.add(mPrt);
		JMenuItem mPrtNum = new JMenuItem("Trace Options...");
		mBF.add(mPrtNum);

		// The button group keeps a single mode selected; the initial selection mirrors mode, and a
		// value other than the three selects none.
		ButtonGroup mbg = new ButtonGroup();
		JRadioButtonMenuItem mNorm = new JRadioButtonMenuItem("NormalMode");
		JRadioButtonMenuItem mTom = new JRadioButtonMenuItem("TomMode");
		JRadioButtonMenuItem mNeg = new JRadioButtonMenuItem("NegMode");

		if(mode==NORM) mNorm.setSelected(true);
		else if(mode==TOMMODE) mTom.setSelected(true);
		else if(mode==NEGMODE) mNeg.setSelected(true);

		mbg.add(mNorm);
		mbg.add(mTom);
		mbg.add(mNeg);

		mMode.add(mNorm);
		mMode.add(mTom);
		mMode.add(mNeg);
		mMode.addSeparator();
		JCheckBoxMenuItem mComm = new JCheckBoxMenuItem("Ignore C++ style comments");
		mComm.setState(ignoreComments);
		mMode.add(mComm);

		mNew.addActionListener(this);
		mOpen.addActionListener(this);
		mInsrt.addActionListener(this);
		mSave.addActionListener(this);
		mChkBr.addActionListener(this);
		mRun.addActionListener(this);
		mPrt.addActionListener(this);
		mPrtNum.addActionListener(this);
		mIntro.addActionListener(this);
		mAbout.addActionListener(this);
		mNorm.addActionListener(this);
		mTom.addActionListener(this);
		mNeg.addActionListener(this);
		mHlpMod.addActionListener(this);
		mHlpInit.addActionListener(this);
		mCmdLine.addActionListener(this);
		mComm.addActionListener(this);
	}//constructor

	/**
	 * Flags are matched case-insensitively. Any other argument naming an existing path becomes the
	 * start path, the last such one winning; the rest become error lines for the output area. For
	 * example "-T foo", with no foo present, gives TomMode and one error line.
	 */
	public static void main(String[] args)
	{
		//parse command line
		int argmode = NORM;
		// Comments are skipped unless -nocom is given.
		boolean igCom = true;
		boolean argprt = false;
		String argfile = null;
		String errs = null;
		for(int i=0; i<args.length; i++)
		{
			if(args[i].toLowerCase().equals("-t"))
			{
				argmode = TOMMODE;
			}
			else if(args[i].toLowerCase().equals("-neg"))
			{
				argmode = NEGMODE;
			}
			else if(args[i].toLowerCase().equals("-nocom"))
			{
				igCom = false;
			}
			else if(args[i].toLowerCase().equals("-prttrc"))
			{
				argprt = true;
			}
			else
			{
				File f = new File(args[i]);
				if(f.exists()) argfile = f.getPath();
				else errs = (errs==null? "" : errs) + "Unknown command line argument:  " + args[i] + "\n";
			}
		}

		JFrame jF = new JFrame("WinBF");
		WinBF cont = new WinBF(jF, argmode, igCom, argprt, argfile, errs, false);

		jF.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Closing the window ends the process, along with any run still going.
				System.exit(0);
			}
		});
		jF.getContentPane().add(cont, BorderLayout.CENTER);
		jF.setSize(600,400);
		jF.setLocation(200,100);
		jF.setVisible(true);
	}//main

	/**
	 * Dispatches on the item's label text; a BadLocationException from the text-reading paths is
	 * swallowed here.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String action = e.getActionCommand();
		//menu actions
		try
		{
			if(action.equals("New"))  progArea.setText("");
			else if(action.equals("Open")) openFile(false);
			else if(action.equals("Insert")) openFile(true);
			else if(action.equals("Save")) save();
			else if(action.equals("Check Brackets")) chkBr();
			else if(action.equals("Run"))
			{
				// The new thread is stored in runner before it starts, and it first waits for the
				// previous run to return. Because runner now names the new thread, the old run
				// throws at its next runBF call, so the two runs never work on the shared tape at
				// once.
				Thread last = runner;
				(runner = new Thread(() -> {
					// If interrupted while waiting, it gives up without running.
					try {if(last != null) last.join();} catch(InterruptedException ie) {return;}
					menuRun();
				})).start();
			}
			else if(action.equals("Print Tape Trace"))
			{
				// The check box's new state is read from the event source.
				prtTrc = ((JCheckBoxMenuItem)e.getSource()).getState();
				outArea.append("Print trace is " + prtTrc + "\n");
			}
			else if(action.equals("Ignore C++ style comments"))
			{
				ignoreComments = ((JCheckBoxMenuItem)e.getSource()).getState();
				outArea.append("Comments ignored is " + ignoreComments + "\n");
			}
			else if(action.equals("Trace Options...")) trOpts();
			else if(action.equals("NormalMode")) mode = NORM;
			else if(action.equals("TomMode")) mode = TOMMODE;
			else if(action.equals("NegMode")) mode = NEGMODE;
			else if(action.equals("Introduction")) helpIntro();
			else if(action.equals("About")) helpAbout();
			else if(action.equals("Modes")) helpModes();
			else if(action.equals("Command Line")) helpCmdLine();
			else if(action.equals("Init Clauses")) helpInit();
			else outArea.append("Request was " + action + "\n");
		}

		catch(BadLocationException ble) {}
	}//actionPerformed

	/**
	 * Shows an open dialog and, on approval, reads the file in 1024-char chunks, either replacing
	 * the editor text or, for insert, putting each chunk at the caret position read at that
	 * moment.
	 */
	private void openFile(boolean insert) throws BadLocationException
	{
		JFileChooser ch = new JFileChooser(last_path);
		ch.setFileFilter(bfff);
		if(ch.showOpenDialog(window) == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				File f = ch.getSelectedFile();
				// Opened before the editor is cleared, so a file that can't be read leaves the
				// program text as it was.
				Reader in = new FileReader(f);
				if(!insert)
				{
					progArea.setText(""); //so appending doesn't append to last file loaded
				}
				char[] buff = new char[1024];
				int numchars;
				while((numchars = in.read(buff, 0, buff.length)) != -1)
				{
					if(insert)
					{
						progArea.insert(new String(buff, 0, numchars), progArea.getCaretPosition());
					}
					else
					{
						progArea.append(new String(buff, 0, numchars));
					}
				}
				outArea.append("Opened file \"" + f + "\"\n");
				// The file path itself is kept; a chooser given a file path opens in that file's
				// folder.
				last_path = f.getPath();
				in.close();
			}
			catch(IOException e)
			{
				System.err.println(e);
				// A read failure is told in the output area, and the editor goes on.
				outArea.append("Could not open file: " + e.getMessage() + "\n");
			}
		}
	}//openFile

	/**
	 * Counts depth through the program text, up one per '[' and down one per ']'. The loop stops
	 * as soon as depth goes negative, so a ']' before its '[' is reported even if later brackets
	 * would even out the count: "][" stops at -1 and reports too many right brackets.
	 */
	private void chkBr() throws BadLocationException
	{
		JTextAreaReader jtar = new JTextAreaReader(progArea);
		int cc;
		int brack = 0;
		while(((cc=(jtar.read())) != -1) && (brack >= 0))
		{
			if(cc=='[') brack++;
			if(cc==']') brack--;
		}

		String msg = "Brackets match.";
		if(brack < 0) msg="Too many right brackets ']'.";
		if(brack > 0) msg="Too many left brackets '['.";
		msg = msg + "\n";
		outArea.append(msg);
		jtar.close();
	}//chkBr

	/**
	 * Asks for a target file; createNewFile returns false when the file already exists, which
	 * triggers the overwrite question. Only a No answer aborts; any other result, closing the
	 * dialog included, goes on to write.
	 */
	private void save()
	{
		FileWriter fw;
		JFileChooser ch = new JFileChooser(last_path);
		ch.setFileFilter(bfff);
		if(ch.showSaveDialog(window)==JFileChooser.APPROVE_OPTION)
		{
			File f = ch.getSelectedFile();
			// last_path is updated even if the save is then aborted.
			last_path = f.getPath();
			try
			{
				if(!f.createNewFile()) //i.e. already exists
				{
					if(JOptionPane.showConfirmDialog(window,
						"Do you want to overwrite this file?",
						"File already exists",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION)
					{
						//abort operation
						return;
					}
				}
			}
			catch(IOException e)
			{
				System.out.println(e);
				return;
			}

			try
			{
				fw = new FileWriter(f);
			}
			catch(Exception e)
			{
				System.out.println(e);
				return;
			}
			// Copies the editor text char by char to the writer; a write error is printed to
			// standard output and ends the save with no message in the output area.
			JTextAreaReader jtar = new JTextAreaReader(progArea);
			int cc;
			while((cc = (jtar.read())) != -1)
			{
				try {fw.write(cc);}
				catch(IOException e)
				{
					System.out.println(e);
					try {fw.close();} catch(IOException e2) {}
					return;
				}
			}
			try {fw.close();}
			catch(IOException e)
			{
				System.out.println(e);
				return;
			}
			jtar.close();
			outArea.append("Wrote file \"" + f + "\"\n");
		}
	}//save

	/**
	 * A cancelled dialog or non-numeric text parses as 0 and, like any value outside 1..LEN-1,
	 * leaves traceNumber unchanged.
	 */
	private void trOpts() //set traceNumber
	{
		String st = JOptionPane.showInputDialog(window,
			"Print how many cells?",
			"Trace Options",
			JOptionPane.QUESTION_MESSAGE);
		int n;
		try {n = Integer.parseInt(st);}
		catch(NumberFormatException e) {n = 0;} //commonsense number check!
		if((n < 1) || (n >= LEN))
		{
			JOptionPane.showMessageDialog(window,
				"Invalid number; no change made.",
				"Message",
				JOptionPane.INFORMATION_MESSAGE);
		}
		else
		{
			traceNumber = n;
			outArea.append("Trace number set to " + n + "\n");
		}
	}//trOpts

	/**
	 * Runs on the thread made by the Run action. Order matters: tape and pointer are reset, doInit
	 * consumes any INIT clause from the reader, and parsing continues from where doInit left off,
	 * so clause text is not parsed as code. A parse error stops before execution; a runtime error
	 * stops before the trace.
	 */
	private void menuRun()
	{
		JTextAreaReader jtar = new JTextAreaReader(progArea);

		tape = new int[LEN];
		pointer = 0;

		//allow for init clause
		if(!doInit(jtar)) {jtar.close(); return;}

		//real part!
		outArea.append("Parsing code...  ");
		BF_Op start;

		try
		{
			start = parseInput(jtar, true);
		}
		catch(BFException e)
		{
			outArea.append("\nParse error: " + e.getMessage()+"\n");
			jtar.close();
			return;
		}

		jtar.close();
		outArea.append("Sucessfully parsed. Executing code...\n");

		try
		{
			runBF(start);
		}
		catch(BFException e)
		{
			outArea.append("Runtime error: " + e.getMessage() + "\n");
			return;
		}

		if(prtTrc)
		{
			outArea.append("\nCell state:  ");
			outArea.append("[");
			// Prints cells 0..traceNumber-1, the last without a trailing comma: traceNumber 3 over
			// cells 5, 0, 2 shows [5,0,2].
			for(int i=0; i < traceNumber-1; i++)
			{
				outArea.append(tape[i]+",");
			}
			outArea.append(tape[traceNumber-1] + "]\n");
		}
	}

	/**
	 * Looks for the word INIT, in any case, at the very start of the text. Without it, the reader
	 * is rewound to the start and the result is true. With it, whitespace is skipped, a '{' is
	 * required, and the text up to '}' may hold only digits and commas; the clause is then reread
	 * to fill the tape. A malformed clause gives a message and false, and menuRun then skips the
	 * run.
	 */
	private boolean doInit(JTextAreaReader jtar)
	{
		// The mark lets text without INIT be read again from its first char.
		jtar.mark(5);
		char[] init_test = new char[4];
		jtar.read(init_test, 0, 4);
		if(new String(init_test).toUpperCase().equals("INIT"))
		{
			char c;
			while(Character.isWhitespace(c = (char)jtar.read()));
			if(c != '{')
			{
				outArea.append("Malformed INIT clause" + "\n");
				return false;
			}
			//parse init line and set tape
			int l = 0;
			// Marks just after '{' so the clause can be reread once its length l is known.
			jtar.mark(20);
			while(true)
			{
				c = (char)(jtar.read());
				if(c=='}') break;
				l ++;
				if(l >= 20)
				{
					outArea.append("INIT clause too long");
					return false;
				}
				// Only digits and commas pass, so a space inside the braces is malformed.
				if((c==',') || Character.isDigit(c)) continue;
				outArea.append("Malformed INIT clause");
				return false;
			}
			// Reading l chars stops just before '}', which the parser later reads and skips as a
			// non-command char.
			jtar.reset();
			char[] init_cl = new char[l];
			jtar.read(init_cl, 0, l);
			// Commas come back as tokens, so each one moves to the next cell and empty fields
			// leave cells at 0: "{,,3,,5}" yields ",", ",", "3", ",", ",", "5", setting cell 2 to
			// 3 and cell 4 to 5.
			StringTokenizer st = new StringTokenizer(new String(init_cl), ",", true);
			int i=0;
			while(st.hasMoreTokens())
			{
				String tok = st.nextToken();
				if(tok.equals(","))
				{
					i++;
					continue;
				}
				try {tape[i] = new Integer(tok).intValue();}
				catch(NumberFormatException e)
				{
					outArea.append("Malformed INIT clause");
					return false;
				}
			}
		}
		else
		{
			//not init clause so reset
			jtar.reset();
		}
		return true;
	}

	/**
	 * Builds a singly linked op list, merging runs of '>' and '<' into one Move and runs of '+'
	 * and '-' into Adds. A '[' recurses with expectEOF false, so the nested call reads through its
	 * ']' and returns the body. The top call must meet end of text and rejects ']'; a nested call
	 * must meet ']' and rejects end of text. Returns null for text with no ops.
	 */
	BF_Op parseInput(JTextAreaReader br, boolean expectEOF) throws BFException
	{
		// SLASH follows one '/', SLASHSLASH is inside a line comment, SLASHSTAR is inside a block
		// comment, and STAR follows a '*' inside a block comment.
		final int NOCOMM = 0, SLASH = 1, SLASHSLASH = 2, SLASHSTAR = 3, STAR = 4;
		int tmpchar;
		char c;
		int move = 0, add = 0;
		int comments = NOCOMM;

		// A dummy head lets appends skip the empty-list case; its next is the real first op.
		BF_Op ret = new BF_Op(); //first pointer
		BF_Op prev = ret; //current pointer

		while(true)
		{
			if((tmpchar = br.read()) == -1)
			{
				if(expectEOF)
				{
					// At most one of move and add is pending here, since each flushes the other;
					// "+++" at the end gives one Add(3).
					if(move != 0) prev=(prev.next = new Move(move));
					if(add != 0) prev=(prev.next = new Add(add));
					return ret.next;
				}
				else throw new BFException("Bracket mismatch");
			}

			c = (char)tmpchar;

			if(ignoreComments)
			{
				// While comments are ignored, every '/' and '*' is used only for comment states
				// and never reaches the op switch.
				if(c == '/')
				{
					switch(comments)
					{
						case NOCOMM:	comments = SLASH;			break;
						case SLASH:		comments = SLASHSLASH;		break;
						case STAR:		comments = NOCOMM;			break;
					}
					continue;
				}
				else if(c == '*')
				{
					switch(comments)
					{
						case SLASH:		comments = SLASHSTAR;		break;
						case SLASHSTAR:	comments = STAR;			break;
					}
					continue;
				}
				//a '*' not followed by '/' does not end a block comment
				if(comments == STAR) comments = SLASHSTAR;
				//nor does a lone '/' start a comment
				if(comments == SLASH) comments = NOCOMM;
				// A newline ends a line comment but not a block comment.
				if((c == '\n') && (comments != SLASHSTAR))
				{
					comments = NOCOMM;
					continue;
				}
				// Relies on the state order: SLASHSLASH, SLASHSTAR and STAR are the only values
				// from 2 up, so reordering the constants changes what is skipped. STAR never gets
				// here, because a line above turns it back into SLASHSTAR.
				if(comments >= SLASHSLASH) continue;
			}

			// A pending Move is flushed at any char other than '<' or '>', non-command chars
			// included, so ">a>" gives two Move(1) ops.
			if((move != 0) && (c != '<') && (c != '>'))
			{
				prev=(prev.next = new Move(move));
				move = 0;
			}
			if((add != 0) && (c != '+') && (c != '-'))
			{
				prev=(prev.next = new Add(add));
				add = 0;
			}
			switch(c)
			{
				case ':':
					prev=(prev.next = new Colon());
					break;
				case ';':
					prev=(prev.next = new SemiColon());
					break;
				case '>':
					move++;
					break;
				case '<':
					move--;
					break;
				case '.':
					prev=(prev.next = new Dot());
					break;
				case ',':
					prev=(prev.next = new Comma());
					break;
				case '[':
					// The Loop is linked in first, then its body comes from a nested call that
					// consumes up to the matching ']'; a body with no ops leaves inner null.
					prev=(prev.next = new Loop());
					((Loop)prev).inner = parseInput(br, false);
					break;
				case ']':
					// At top level a ']' has no '[' to close.
					if(expectEOF) throw new BFException("Bracket mismatch");
					else return ret.next;
				case '+':
					// A fall is flushed before a rise, so the rise can't hide a cell going below
					// zero: "-+" on a zero cell is Add(-1) then Add(1).
					if(add < 0)
					{
						prev=(prev.next = new Add(add));
						add = 0;
					}
					add++;
					break;
				case '-':
					// A fall after a rise only lowers the count, so "++-" is one Add(1); a rise
					// followed by a fall cannot dip below its start.
					add--;
					break;
			}
		}//while
	}//parseInput

	/**
	 * Walks one op list, recursing into loop bodies, with tape and pointer as the run's shared
	 * state. The runner check at every entry makes a superseded run stop when it next enters a
	 * loop body. Output is appended to outArea from this run thread.
	 */
	void runBF(BF_Op cur) throws BFException
	{
		if(runner != Thread.currentThread()) throw new BFException("Stopped by a new run");
		while(cur != null)
		{
			if(cur instanceof Dot)
			{
				// Prints the cell's low 16 bits as a char, so 65 shows "A".
				outArea.append((new Character((char)(tape[pointer]))).toString());
			}
			else if(cur instanceof Colon)
			{
				outArea.append((new Integer(tape[pointer])).toString() + "\n");
			}
			else if(cur instanceof Comma)
			{
				String st = null;
				// Asks until a non-empty answer arrives, a cancel counting as none; only the first
				// character is stored.
				while((st == null) || (st.equals("")))
				{
					st = ask("Enter a character");
				}
				tape[pointer] = st.charAt(0);
			}
			else if(cur instanceof SemiColon)
			{
				String st = null;
				// Repeats until the answer parses as an int; the null from a cancel also fails to
				// parse.
				while(st == null)
				{
					st = ask("Enter an integer");
					try {tape[pointer] = Integer.parseInt(st);}
					catch(NumberFormatException e) {st = null;}
				}
			}
			else if(cur instanceof Move)
			{
				// The bounds check follows the whole merged move, so "<<>>>" from cell 0 is one
				// Move(1) and never leaves the tape.
				pointer = pointer + ((Move)cur).dx;
				if((pointer < 0) || (pointer >= LEN))
					throw new BFException("Pointer over-ran the tape");
			}
			else if(cur instanceof Add)
			{
				tape[pointer] += ((Add)cur).dy;
				// A merged run can go below its start value only at its end, so its net value shows
				// any dip below zero: in TomMode "--+" on a zero cell is Add(-2), which leaves 0,
				// then Add(1). In NegMode values wrap on int overflow.
				if((tape[pointer] < 0) && (mode != NEGMODE))
				{
					if(mode != TOMMODE)
						throw new BFException("Cell " + pointer + " set to -1");
					tape[pointer] = 0;
				}
			}
			else if(cur instanceof Loop)
			{
				// An empty body leaves inner null, so runBF(null) does nothing but its check, and
				// "[]" on a non-zero cell runs until the next Run stops it.
				while(tape[pointer] != 0)
					runBF(((Loop)cur).inner);
			}
			cur = cur.next;
		}
	}//runBF

	// The run's input dialogs are shown on the event thread, as Swing needs, while the run waits.
	private String ask(String prompt)
	{
		// A one-slot array lets the lambda hand the answer back; it stays null when the dialog is
		// cancelled or the call throws.
		String[] st = new String[1];
		try
		{
			SwingUtilities.invokeAndWait(() -> st[0] = JOptionPane.showInputDialog(window,
				prompt,
				"Program Requests Input",
				JOptionPane.QUESTION_MESSAGE));
		}
		catch(Exception e) {}
		return st[0];
	}

	/**
	 * Shows the command summary as a message dialog.
	 */
	private void helpIntro()
	{
		String[] msg = {
			"BrainFuck Interpreter v" + VERSION + " by Alex Sample",
			"The BrainFuck language can be summarised as follows:",
			"  The VM has a 'tape' which can hold int values",
			"  and a pointer initially set to 0.",
			"  There are 8 commands:",
			"   >   increments the pointer",
			"   <   decrements the pointer",
			"   +   increments the cell under the pointer",
			"   -   decrements the cell under the pointer",
			"   [   if the cell under the pointer is zero, the program",
			"       jumps to the matching \"]\"",
			"   ]   if the cell under the pointer is non-zero, the program",
			"       jumps to the matching \"[\"",
			"   .   prints the ASCII value of the cell under the pointer",
			"   ,   fills the cell under the pointer with the ASCII value of a",
			"         char from stdin",
			"  and 2 semi-non-standard functions",
			"   :   prints the integer value of the cell under the pointer",
			"   ;   fills the cell under the pointer with an int from stdin",
		};
		JOptionPane.showMessageDialog(window, msg, "WinBF Intro", JOptionPane.INFORMATION_MESSAGE);
	}//helpIntro

	/**
	 * Describes the three modes and the comment option in a dialog.
	 */
	private void helpModes()
	{
		String[] msg = {
			"BrainFuck Interpreter v" + VERSION + " by Alex Sample",
			"Implementation Specific Choices:",
			"  Normal mode:",
			"    The tape is initially set to all zero,",
			"    cells may only contain non-negative integers",
			"    the pointer may only range between 0 and LEN (currently " + LEN + ")",
			"    commands which breach these restrictions generate errors.",
			"  Tom mode:",
			"    As above except, a '-' command on a zero cell will be ignored",
			"    (with no error). Note that using this mode is cheating ;).",
			"  Negative mode:",
			"    Cells may take any value supported by a java int (32 bit)",
			"    including negative values.",
			"  Ignore C++ Style Comments:",
			"    If this is true, anything between \"/*\" and \"*/\" will be",
			"    ignored, as will the rest of a line following a \"//\".",
		};
		JOptionPane.showMessageDialog(window, msg, "WinBF Specifics", JOptionPane.INFORMATION_MESSAGE);
	}//helpModes

	/**
	 * Lists the flags main accepts.
	 */
	private void helpCmdLine()
	{
		String[] msg = {
			"BrainFuck Interpreter v" + VERSION + " by Alex Sample",
			"Command Line Arguments:",
			"  Directory name: e.g. \"C:\\Program Files\"",
			"    Set this directory to be the default location to look for",
			"     brainfuck source code. (default value is the current directory)",
			"  Mode tags: -t,-neg",
			"    Set WinBF to start in these modes:",
			"      -t = TomMode, -neg = NegMode, no tag = NormalMode",
			"  NoComments tag: -nocom",
			"    Do not treat C++ comments as special i.e. execute them normally.",
			"    (default is ignore commented regions)",
			"  Print tape trace: -prttrc",
			"    Set the print tape trace option to on. (default is off)",
		};
		JOptionPane.showMessageDialog(window, msg, "WinBF Command Line Arguments", JOptionPane.INFORMATION_MESSAGE);
	}//helpCmdLine

	/**
	 * Describes the INIT clause that doInit reads.
	 */
	private void helpInit()
	{
		String[] msg = {
			"BrainFuck Interpreter v" + VERSION + " by Alex Sample",
			"Init Clauses:",
			"  If the program starts with INIT {x,x,...,x} then the cells are",
			"  initialised with the values in the list starting at cell 0.",
			"  If values are omitted the cells start equal to 0.",
			"  For example \"INIT {,,3,,5}\" would set cell 2 = 3 and cell 4 = 5.",
			"  This is non-standard and portable BF programs should not use this."
		};
		JOptionPane.showMessageDialog(window, msg, "WinBF Init Clauses", JOptionPane.INFORMATION_MESSAGE);
	}//helpInit

    /**
     * Shows the version in a small dialog.
     */
    private void helpAbout()
	{
		String[] msg = {
			"BrainFuck Interpreter v" + VERSION,
			"by Alex Sample",
		};
		JOptionPane.showMessageDialog(window, msg, "About WinBF", JOptionPane.INFORMATION_MESSAGE);
	}//helpAbout

	/**
	 * Base op node: next links to the following op and null ends the list; toString prints the
	 * chain from this node on.
	 */
	class BF_Op{ public BF_Op next; public String toString(){return " Op - should never appear "+next;}}	//inner class
	class Dot extends BF_Op	{ public String toString() {return " dot "+next;}}
	class Comma extends BF_Op { public String toString() {return " comma "+next;}}
	class SemiColon extends BF_Op{ public String toString() {return " semicolon "+next;}}
	class Colon extends BF_Op{ public String toString() {return " colon "+next;}}
	class Move extends BF_Op
	{
		/**
		 * Net pointer shift of a merged run of '>' and '<'.
		 */
		public int dx;
		public Move(int dx){ this.dx=dx; }
		public String toString(){return " move" + dx + " "+next;}
	}
	class Add extends BF_Op
	{
		/**
		 * Net cell change of a merged run; parseInput splits a fall followed by a rise into two
		 * Adds.
		 */
		public int dy;
		public Add(int dy){ this.dy=dy; }
		public String toString(){return " add" + dy + " "+next;}
	}
	class Loop extends BF_Op
	{
		/**
		 * First op of the loop body, null when the body has no ops.
		 */
		public BF_Op inner;
		public  String toString() {return " loop[ "+inner.toString()+" ] "+next;}
	}

	/**
	 * Carries the parse and runtime error text that menuRun prints.
	 */
	private static class BFException extends Exception
	{
		public BFException(String s)
		{
			super(s);
		}
	}

	/**
	 * Lists folders and files whose names end in .bf or .txt, in any case.
	 */
	private static class BFFileFilter extends FileFilter
	{
		@Override
		public boolean accept(File f)
		{
			String st = f.getPath().toLowerCase();
			if(!f.isDirectory() && !st.endsWith(".bf") && !st.endsWith(".txt")) return false;
			return true;
		}
		@Override
		public String getDescription()
		{
			return "Brainfuck Source Code (*.bf, *.txt)";
		}
	}

}//WinBF
