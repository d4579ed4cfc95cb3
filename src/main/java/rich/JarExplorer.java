package rich;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.jar.JarFile;

/**
 * Poke around the class path (a directory or a JAR file), looking for
 * things to run. Lists the classes that have a main method and asks
 * on the console which one to run.
 */

public class JarExplorer {

	public static final boolean VERBOSE = false;

	/**
	 * Parameter list used to look up main(String[]); getMethod finds only public methods.
	 */
	private static final Class[] mainArgTypes =
		new Class[] { String[].class };

	/** Normal main() for console application */
	public static void main(String[] argv) throws Exception {
		// Run an instance so the scan and the prompt can use the instance helpers.
		new JarExplorer().main();
	}

	/** Interface to main */
	public void main() throws Exception {

		// Sorted by fully qualified name, so the numbers printed below match the order walked when
		// the choice is made. Two classes with the same name count once.
		SortedSet classList = new TreeSet(new ClassNameComparator());

		// Pick up the classpath
		String classpath = System.getProperty("java.class.path");
		// The whole property is taken as one entry. A list joined by the path separator is neither
		// a directory nor a JAR and ends in the exception below.
		File file = new File(classpath);

		// If not absolute, make it absolute.
		if (!file.isAbsolute())
			file = new File(System.getProperty("user.dir") +
				File.separator + file);
			
		System.out.println("Class path is " + file);

		// A directory?
		if (file.isDirectory()) {
			// Top level starts with an empty package prefix. JARs found here are scanned, but JARs
			// in subdirectories are not.
			addPackage(classList, "", file, false);
		}

		// A JarFile?
		else if (file.getName().toLowerCase().endsWith(".jar")) {
			addJar(classList, new JarFile(file));
		}

		else
			throw new IllegalArgumentException(
				"Don't know what to do: path is neither a directory nor a JAR file");

		// Found it(them)!
		System.out.println("The following types have main() methods:");
		int ii=0;
		for (Iterator k = classList.iterator(); k.hasNext();) {
			Class taClass = (Class)k.next();
			// Numbering starts at 1 and is padded to width 2, e.g. " 7: a.b.Main".
			System.out.println(rightAlignInt(++ii, 2) + ": " + taClass.getName());
		}
		System.out.println();
		System.out.println("Run `java -cp " + classpath + " <typename>` " +
			"to run one of the above directly"); 
		System.out.print("or enter a number here: ");

		StringBuffer sb = new StringBuffer();
		int c;
		// read number until line end, be somewhat forgiving as to \r\n -vs- \r -vs- \n
		while (-1 != ((c = System.in.read()))) {
			if (c == '\r' || c == '\n')
				break;
			sb.append((char)c);
		}
		// After a CR, one more byte is swallowed so the LF of a CRLF pair is not left on the
		// stream for the program that runs next.
		if (c == '\r')
			System.in.read();	// assume it's \n

		// An empty line or immediate end of input exits without running anything.
		if (sb.length() == 0) return;

		try {
			int i = Integer.parseInt(sb.toString());
			// An empty list rejects every number.
			if (i < 1 || i > classList.size()){
				System.err.println("\nNumber not between 1 and " + classList.size() +
					": exiting");
				return;
			}
			for (Iterator k = classList.iterator(); k.hasNext();) {
				Class taClass = (Class)k.next();
				// Counting down selects the i-th class in the printed order. After the match i is
				// negative, so no other class is invoked.
				if (--i == 0) {
					Method main = taClass.getMethod("main", mainArgTypes);
					// Null target because main is static. It gets an empty argument array.
					main.invoke(null, new Object[] {new String[0]});
				}
			}
		} catch (NumberFormatException e) {
			System.err.println("\nBad number format: exiting");
		}
	}

	private void addPackage(Set classList,
			String prefix, File dir, boolean ignoreJars) {
		File[] dirList = dir.listFiles();
		for (int i=0; i<dirList.length; i++) {
			try {
				if (dirList[i].isDirectory()) {
					addPackage(classList,
						prefix + (prefix=="" ? "" : ".") +
						dirList[i].getName(),
					dirList[i], true);
				} else if (dirList[i].getName().toLowerCase().endsWith(".class")) {
					// Found a class... see if it has a main
					String className = dirList[i].getName();
					// Drops the suffix: "Foo.class" under prefix "a.b" becomes "a.b.Foo".
					className = className.substring(0,
						className.length()-".class".length());
					className = prefix + (prefix=="" ? "" : ".") + className;
					try {
						// forName runs static initializers. The Throwable catch keeps one class
						// that fails to load or initialize from ending the scan.
						Class clas = Class.forName(className);
						Method mainMeth = clas.getMethod("main", mainArgTypes);
						classList.add(clas);
					} catch (NoSuchMethodException e) {
						// no-op, having no main is quite all right.
					} catch (Throwable e) {
						System.err.println("Unable to load class " +
							className + ": " + e);
					}
				} else if (dirList[i].getName().toLowerCase().endsWith(".jar")) {
					if (ignoreJars) {
						System.err.println("Ignoring JAR file: " + dirList[i]);
					} else {
						addJar(classList, new JarFile(dirList[i]));
					}
				}
			} catch (Exception ee) {
				// Caught per entry, so one bad entry does not stop the rest of the directory.
				System.err.println("Error on file " + dirList[i] + " : " +ee);
			}
		}
	}

	/** Look for "class mains" in a Jar file. */
	private void addJar(Set classList, JarFile jf) throws IOException {
		Enumeration en = jf.entries();
		while (en.hasMoreElements()) {
			String file = en.nextElement().toString();
			// Entry names use '/' separators: "a/b/Foo.class" becomes "a.b.Foo". Nested classes
			// keep their '$'.
			if (file.endsWith(".class")) {
				String className =
					file.replace('/','.');
				className = className.substring(0,
					className.length()-".class".length());
				try {
					Class clas = Class.forName(className);
					Method mainMeth = clas.getMethod("main", mainArgTypes);
					classList.add(clas);
				} catch (NoSuchMethodException e) {
					// Nothing. No main.
				} catch (Throwable e) {
					System.err.println("Unable to load class " +
						className + ": " + e);
				}
			}
		}
		jf.close();
	}

    /** For right-aligning numbers */
    private String rightAlignInt(int i, int w) {
        String s = Integer.toString(i);
        while (s.length() < w) {
			// Each pass adds at most 16 spaces, the size of SPACE_ARRAY, so wider widths take
			// several passes.
			s = new String(SPACE_ARRAY, 0, Math.min(w - s.length(), SPACE_ARRAY.length)) + s;
        }
        return s;
    }

    private static final char[] SPACE_ARRAY = {
        ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
        ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' '
    };

	private static class ClassNameComparator implements Comparator {
		ClassNameComparator() {
			// nothing
		}

		public int compare(Object o1, Object o2) {
			return ((Class)o1).getName().compareTo(((Class)o2).getName());
		}
	}
}
