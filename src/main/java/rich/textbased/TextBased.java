/*
 * Provides a Swing applet shell for line-based text programs. The user types into a single-line
 * field, and each Enter passes the text to respond, which subclasses override and which writes
 * output into a read-only styled transcript through print and println. init must run before any
 * output, because it creates the transcript and the named styles "regular", "reply", "err" and
 * "text" that print looks up by name.
 */
package rich.textbased;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import rich.util.AppletJFrame;

public class TextBased extends JApplet implements ActionListener
  {

   /**
    * Hook a subclass overrides to set the window title; getInitText likewise supplies the first
    * transcript message.
    */
   protected String getTitle()
	{ return "Blank TextBased Applet"; }


    protected String getInitText()
	{ return "First message goes here.";}



	// ------------------------------------ fields & methods to maintain it ------------------------------

	private JTextField inputField;
	private JTextPane transcript;

	/**
	 * Passes this applet and its title to AppletJFrame, so it can also run outside a browser.
	 */
	public void main()
	 { new AppletJFrame(this,getTitle()); }



	public void init()
	 { JPanel jP = new JPanel();
	   jP.setBorder(BorderFactory.createEtchedBorder());

       inputField = new JTextField();
       inputField.addActionListener(this);
       inputField.setFont(new Font("Monospaced", Font.PLAIN, 12));

       transcript = new JTextPane();
       transcript.setEditable(false);
       transcript.setPreferredSize(new Dimension(500,350));

       getContentPane().add(jP);

       jP.setLayout(new BorderLayout());
       jP.add(new JScrollPane(transcript, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
       jP.add(inputField, BorderLayout.SOUTH);


       Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
       // Each named style is registered on this transcript; print and println find them again
       // through getStyle.
       Style regular = transcript.addStyle("regular", def);
       // Set on regular, not on def, which is shared by every text pane; the styles below inherit
       // it from regular.
       StyleConstants.setFontFamily(regular, "Monospaced");				// change default font in transcript

       Style s = transcript.addStyle("reply", regular);
       StyleConstants.setForeground(s, Color.blue);

       s = transcript.addStyle("err", regular);
       StyleConstants.setForeground(s, Color.red);

       s = transcript.addStyle("text", regular);
       StyleConstants.setFontFamily(s, "SansSerif");

       // Comes last, because println needs both the transcript and the "text" style to exist.
       println(getInitText(),"text");
     }



	public void actionPerformed(ActionEvent evt)
	 { if (evt.getSource() != inputField)
       	 return;

       String input = inputField.getText();
       // Blank input is ignored, so respond is never called with an empty string.
       if (input == null || input.equals("")) 	// ignore blank responses and do nothing
       	return;

       respond(input);

       // Selecting the old text means the next keystroke replaces it.
       inputField.selectAll();
       inputField.requestFocus();
     } 	// end actionPerformed()



	protected void respond(String input)
	 { println(input,"reply"); }			// normal response is to repeat back in new color


	protected void print(Object o, String style)
	 { Document doc = transcript.getDocument();
       // Appends at the end of the document; any failure to insert is silently dropped.
       try { doc.insertString(doc.getLength(), o.toString(), transcript.getStyle(style)); }
       catch (Exception e) {}
       // Moving the caret to the end keeps the newest output scrolled into view.
       transcript.setCaretPosition(doc.getLength());
      }


	/**
	 * The one-argument forms use the "regular" style, which is Monospaced.
	 */
	protected void print(Object o)
	 { print(o, "regular"); }


	protected void println(Object o, String style)
	 { Document doc = transcript.getDocument();
	   try { doc.insertString(doc.getLength(), o.toString()+"\n", transcript.getStyle(style)); }
       catch (Exception e) {}
       transcript.setCaretPosition(doc.getLength());
      }


    protected void println(Object o)
     { println(o, "regular"); }

  }
