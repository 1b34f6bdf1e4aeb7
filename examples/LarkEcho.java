/*
 * Prints one line for each parse event and error of an XML document, through a Handler subclass
 * whose callbacks all print and return false, so no event stops the parse. main picks the parser
 * from its arguments: Larval with validation on, or Lark with external entities read. Either
 * parser calls back into these methods as it reads the file, and at() prefixes error lines with
 * the position the parser has set in the Entity.
 */
import java.io.File;
import java.io.FileInputStream;

import norrania.lark.Attribute;
import norrania.lark.Element;
import norrania.lark.Entity;
import norrania.lark.Handler;
import norrania.lark.Lark;
import norrania.lark.Larval;
import norrania.lark.XmlInputStream;

/**
 * Parses the XML document named by its argument and prints each event and each error.
 * With -v, Larval parses it and validates it against its DTD.
 *   java -cp target/classes examples/LarkEcho.java [-v] doc.xml
 */
public class LarkEcho extends Handler {

	static String at(Entity e) {
		return "line " + e.lineCount() + ", col " + e.lineOffset() + ": ";
	}
	public boolean doSyntaxError(Entity e, String message, int ch) {
		System.out.println("error     " + at(e) + message);
		return false;
	}
	public boolean doValidityError(Entity e, String message) {
		System.out.println("invalid   " + at(e) + message);
		return false;
	}
	public boolean doWarning(Entity e, String message) {
		System.out.println("warning   " + at(e) + message);
		return false;
	}
	public boolean doXmlDeclaration(String version, String encoding, String standalone) {
		System.out.println("xml       version=" + version + " encoding=" + encoding + " standalone=" + standalone);
		return false;
	}
	public boolean doDoctype(Entity e, String name, String publicID, String systemID) {
		System.out.println("doctype   " + name + " public=" + publicID + " system=" + systemID);
		return false;
	}
	public boolean doAttlist(Entity e, Object[] saved) {
		// saved[0] is the element type, followed by a name, type and default triple for each
		// attribute; {"doc","id","ID",null} prints "attlist   doc id ID null".
		StringBuffer b = new StringBuffer("attlist   " + saved[0]);
		for (int i = 1; i < saved.length; i += 3) {
			b.append(" " + saved[i] + " " + saved[i + 1] + " " + saved[i + 2]);
		}
		System.out.println(b);
		return false;
	}
	public boolean doInternalEntity(Entity e, String name, char[] value) {
		System.out.println("entity    " + name + " \"" + new String(value) + "\"");
		return false;
	}
	public boolean doSystemTextEntity(Entity e, String name, String systemID) {
		System.out.println("entity    " + name + " SYSTEM " + systemID);
		return false;
	}
	public boolean doSystemBinaryEntity(Entity e, String name, String publicID, String systemID) {
		System.out.println("unparsed  " + name + " " + systemID);
		return false;
	}
	public boolean doEntityReference(Entity e, String name) {
		System.out.println("reference &" + name + ";");
		return false;
	}
	public boolean doSTag(Entity e, Element el) {
		StringBuffer b = new StringBuffer((el.empty() ? "empty     " : "start     ") + el.type());
		Attribute[] atts = el.allAttributes();
		// The guard is needed because allAttributes() returns null when no attributes were set on
		// the element.
		for (int i = 0; atts != null && i < atts.length; i++) {
			b.append(" " + atts[i].name() + "=\"" + atts[i].value() + "\"");
		}
		System.out.println(b);
		return false;
	}
	public boolean doETag(Entity e, Element el) {
		System.out.println("end       " + el.type());
		return false;
	}
	public boolean doText(Entity e, Element el, char[] text, int length) {
		// Only text[0..length) is valid, since the buffer is reused. Empty runs are skipped, and
		// newlines are shown as \n so that each event stays on one line.
		if (length > 0) {
			System.out.println("text      \"" + new String(text, 0, length).replace("\n", "\\n") + "\"");
		}
		return false;
	}
	public boolean doPI(Entity e, String target, String data) {
		System.out.println("pi        " + target + " " + data);
		return false;
	}

	public static void main(String[] args) throws Exception {
		// -v counts only as the first of exactly two arguments; with ["-x","a.xml"], validate is
		// false and a length of 2 is not the 1 expected, so the program prints the usage and exits
		// with status 2.
		boolean validate = args.length == 2 && args[0].equals("-v");
		if (args.length != (validate ? 2 : 1)) {
			System.err.println("usage: LarkEcho [-v] doc.xml");
			System.exit(2);
		}
		File file = new File(args[args.length - 1]);
		XmlInputStream in = new XmlInputStream(new FileInputStream(file));
		// The file's URI is passed to readXML with the stream as the document's location.
		String url = file.toURI().toString();
		if (validate) {
			Larval larval = new Larval();
			larval.validate(true);
			larval.readXML(new LarkEcho(), in, url);
		} else {
			Lark lark = new Lark();
			lark.processExternalEntities(true);
			lark.readXML(new LarkEcho(), in, url);
		}
	}
}
