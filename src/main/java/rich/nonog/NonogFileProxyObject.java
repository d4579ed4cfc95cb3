/*
 * Loads and saves a nonogram's column and row clues as arrays of Nonog.Run. Load reads the first
 * two bytes to choose a format. XML goes to LoadFromXML, which vets the document with checkXML
 * before XMLDecoder rebuilds the object. Anything else goes to LoadFromOldFormat, which parses
 * lines of integers. Save writes XML through XMLEncoder, using the getter and setter pairs for
 * both clue arrays, and NonogFilter picks out ".non" files for choosers and directory listings.
 */
package rich.nonog;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.PushbackReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NonogFileProxyObject {
	public Nonog.Run[][] colClues;
	public Nonog.Run[][] rowClues;

	public static NonogFileProxyObject LoadFromXML(InputStream in)
			throws IOException {
		// The whole stream is buffered because it is parsed twice, first by the DOM check and then
		// by the decoder.
		byte[] data = in.readAllBytes();
		checkXML(data);
		XMLDecoder d = new XMLDecoder(new ByteArrayInputStream(data));
		NonogFileProxyObject result = (NonogFileProxyObject) d.readObject();
		d.close();
		return result;
	}

	/**
	 * The decoder makes any object and calls any method that a file names, so only the elements,
	 * classes, properties and methods that Save writes are let through to it.
	 */
	private static void checkXML(byte[] data) throws IOException {
		List names = Arrays.asList(new String[] { "java", "object", "array", "void", "byte", "int", "string",
				"version", "class", "length", "index", "property", "method", "id", "idref" });
		List values = Arrays.asList(new String[] { XMLDecoder.class.getName(),
				NonogFileProxyObject.class.getName(), Nonog.Run.class.getName(), Nonog.Run[].class.getName(),
				"colClues", "rowClues", "color", "length", "getField", "set" });
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// Any DOCTYPE makes parsing fail, so no entities can be declared or expanded. If the
			// parser lacks this feature, the ParserConfigurationException becomes an IOException
			// below.
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			NodeList all = f.newDocumentBuilder().parse(new ByteArrayInputStream(data)).getElementsByTagName("*");
			for (int i = 0; i < all.getLength(); i++) {
				// Every element name is tested as well, including the root "java" element.
				boolean ok = names.contains(all.item(i).getNodeName());
				NamedNodeMap attrs = all.item(i).getAttributes();
				for (int j = 0; j < attrs.getLength(); j++) {
					String name = attrs.item(j).getNodeName();
					// Since && binds tighter than ||, an attribute passes when its name is listed
					// and it is not class, property or method, or when its value is also listed.
					// For example, property="rowClues" passes and method="exec" fails.
					ok &= names.contains(name) && (!name.equals("class") && !name.equals("property")
							&& !name.equals("method") || values.contains(attrs.item(j).getNodeValue()));
				}
				if (!ok)
					throw new IOException("Not a 'non' file.");
			}
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e.getMessage());
		}
	}

	public static NonogFileProxyObject LoadFromOldFormat(InputStream input)
			throws IOException {
		// Wrap the stream in a PushbackReader
		PushbackReader in = new PushbackReader(new InputStreamReader(input));

		// First line is two numbers: the column and row counts
		Vector v = readLine(in);
		// The header must hold exactly two numbers, the column count and then the row count.
		if (v.size() != 2)
			throw new IOException("Invalid file format.");
		int xDim = ((Integer) v.elementAt(0)).intValue();
		int yDim = ((Integer) v.elementAt(1)).intValue();

		// Now, we read each row clue
		int[][] rowClues = new int[yDim][];
		// Row clues come before column clues in the file, although the header gives the column
		// count first.
		for (int i = 0; i < yDim; i++) {
			v = readLine(in);
			// A line with no numbers is rejected, so an empty row has to be written as 0.
			if (v.size() == 0)
				throw new IOException("Invalid file format.");

			int[] clues = new int[v.size()];
			for (int j = 0; j < clues.length; j++) {
				clues[j] = ((Integer) v.elementAt(j)).intValue();
			}

			rowClues[i] = clues;
		}

		// Now, we read each column clue
		int[][] colClues = new int[xDim][];
		for (int i = 0; i < xDim; i++) {
			v = readLine(in);
			if (v.size() == 0)
				throw new IOException("Invalid file format.");

			int[] clues = new int[v.size()];
			for (int j = 0; j < clues.length; j++) {
				clues[j] = ((Integer) v.elementAt(j)).intValue();
			}
			colClues[i] = clues;
		}

		in.close();

		NonogFileProxyObject ret = new NonogFileProxyObject();
		ret.rowClues = Nonog.Run.intArrayToRunArray(rowClues);
		ret.colClues = Nonog.Run.intArrayToRunArray(colClues);
		return ret;
	}

	/**
	 * @param in
	 *            The stream to read from
	 * @return A vector of the Integers read from that line
	 */
	private static Vector readLine(PushbackReader in) throws IOException {
		Vector v = new Vector();

		int i;
		// Characters are read up to a newline or end of stream. '\r' is skipped so CRLF files
		// work, commas count as spaces, and any other character is ignored.
		while ((i = in.read()) != -1) {
			char c = (char) i;
			if (c == '\r') {
				continue;
			} else if (c == '\n') {
				break;
			} else if (Character.isDigit(c)) {
				// Read in the number
				StringBuffer s = new StringBuffer().append(c);
				while ((i = in.read()) != -1) {
					c = (char) i;
					if (!Character.isDigit(c))
						break;
					s.append(c);
				}
				// The character that ended the number is pushed back so the outer loop sees it.
				// For "3\n", the '\n' is read again and ends the line.
				if (i != -1) {
					// Don't unread a -1
					in.unread(c);
				}

				try {
					// Digit strings beyond int range, such as "99999999999", fail here and are
					// reported as a bad file.
					v.add(new Integer(s.toString()));
				} catch (NumberFormatException e) {
					throw new IOException("Not a 'non' file.");
				}

				// At end of stream the line ends without another read.
				if (i == -1) {
					// If we've reached EOF, break out of the loop
					break;
				}
			} else if (c == ','
 || Character.isWhitespace(c)) {
				// Treat commas as whitespace - skip over them
				continue;
			} else {
				// Don't do anything for unexpected characters
			}
		}

		return v;
	}

	private static void printVec(Vector v) {
		System.out.print("Vec {");
		// Prints elements comma-separated, e.g. "Vec {1,2,3}".
		for (Enumeration e = v.elements(); e.hasMoreElements();) {
			System.out.print(e.nextElement()
					+ (e.hasMoreElements() ? "," : ""));
		}
		System.out.println("}");
	}

	public Nonog.Run[][] getColClues() {
		return colClues;
	}

	public void setColClues(Nonog.Run[][] colClues) {
		this.colClues = colClues;
	}

	public Nonog.Run[][] getRowClues() {
		return rowClues;
	}

	public void setRowClues(Nonog.Run[][] rowClues) {
		this.rowClues = rowClues;
	}

	public static NonogFileProxyObject Load(URL url) throws IOException {
		// The pushback capacity of 2 matches the two bytes unread below.
		PushbackInputStream in = new PushbackInputStream(url.openStream(), 2);
		// The stream is closed however the load ends.
		try {
			// Read the first two characters to determine file type
			byte[] start = new byte[2];
			// Streams shorter than two bytes cannot be classified and are rejected.
			if (in.read(start, 0, 2) != 2)
				throw new IOException("Unable to read two chars from " + url);
			in.unread(start);

			// "<?" is the start of the XML declaration that XMLEncoder writes first.
			if (start[0] == '<' && start[1] == '?') {
				return LoadFromXML(in);
			} else {
				return LoadFromOldFormat(in);
			}
		} finally {
			in.close();
		}
	}

	public void Save(File file) throws IOException {
		XMLEncoder e = new XMLEncoder(new BufferedOutputStream(
				new FileOutputStream(file)));
		// XMLEncoder records only properties whose values differ from a freshly constructed
		// object, so null clue arrays are not written.
		e.writeObject(this);
		e.close();
	}

	public static class NonogFilter extends FileFilter implements
			FilenameFilter {
		public boolean accept(File f) {
			// Directories are accepted so a file chooser can navigate. This match ignores case,
			// while the FilenameFilter form at the end compares case-sensitively, so "A.NON" is
			// accepted here but not there.
			if (f.isDirectory() || f.getPath().toLowerCase().endsWith(".non")) {
				return true;
			}

			return false;
		}

		public String getDescription() {
			return "Nonogram Files (*.non)";
		}

		public boolean accept(File dir, String name) {
			return name.endsWith(".non");
		}

	}
}
