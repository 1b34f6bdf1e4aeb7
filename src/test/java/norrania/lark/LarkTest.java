/*
 * Drives the Lark parser over small documents and checks what reaches a Handler. Log turns each
 * callback into a short string and collects errors separately, so each test compares one string of
 * events and one list of errors. The tests cover the order of callbacks, the tree that buildTree
 * and saveText give, elements named as empty in the constructor, where errors are placed and how
 * parsing goes on after them, DTD declarations, external subsets and entities read relative to a
 * base URI, byte order marks and attribute defaults.
 */
package norrania.lark;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class LarkTest {

	// Records every callback as one short string.
	static class Log extends Handler {
		/**
		 * Callbacks, each followed by '|'.
		 */
		StringBuffer events = new StringBuffer();
		Vector errors = new Vector();

		void add(String s) {
			events.append(s).append('|');
		}
		public boolean doSyntaxError(Entity e, String m, int ch) {
			// Syntax errors are kept as line:offset followed by the message, the form that the
			// error tests compare by prefix.
			errors.addElement(e.lineCount() + ":" + e.lineOffset() + " " + m);
			return false;
		}
		public boolean doValidityError(Entity e, String m) {
			errors.addElement("V " + m);
			return false;
		}
		public boolean doWarning(Entity e, String m) {
			add("warn " + m);
			return false;
		}
		public boolean doText(Entity e, Element el, char[] t, int n) {
			// Empty chunks are dropped so they leave no mark in the event string.
			if (n > 0) add("t " + new String(t, 0, n));
			return false;
		}
		public boolean doSTag(Entity e, Element el) {
			// empty or stag tells an element with no end tag from one that has one; the attributes
			// follow, defaults included.
			String s = (el.empty() ? "empty " : "stag ") + el.type();
			Attribute[] a = el.allAttributes();
			// The loop also accepts a null array.
			for (int i = 0; a != null && i < a.length; i++) s += " " + a[i].name() + "=" + a[i].value();
			add(s);
			return false;
		}
		public boolean doETag(Entity e, Element el) {
			add("etag " + el.type());
			return false;
		}
		public boolean doPI(Entity e, String target, String data) {
			add("pi " + target + " " + data);
			return false;
		}
		public boolean doXmlDeclaration(String v, String enc, String sa) {
			add("xml " + v + " " + enc + " " + sa);
			return false;
		}
		public boolean doDoctype(Entity e, String name, String pub, String sys) {
			add("doctype " + name + " " + pub + " " + sys);
			return false;
		}
		public boolean doAttlist(Entity e, Object[] saved) {
			String s = "attlist";
			for (int i = 0; i < saved.length; i++) s += " " + saved[i];
			add(s);
			return false;
		}
		public boolean doInternalEntity(Entity e, String name, char[] value) {
			add("entity " + name + " " + new String(value));
			return false;
		}
		public boolean doSystemTextEntity(Entity e, String name, String sys) {
			add("sysentity " + name + " " + sys);
			return false;
		}
		public boolean doSystemBinaryEntity(Entity e, String name, String pub, String sys) {
			add("unparsed " + name + " " + pub + " " + sys);
			return false;
		}
		public boolean doEntityReference(Entity e, String name) {
			add("ref " + name);
			return false;
		}
	}

	static XmlInputStream in(String doc) {
		return new XmlInputStream(new ByteArrayInputStream(doc.getBytes()));
	}

	/**
	 * Parses with a fresh Lark and no tree; the return value is not used.
	 */
	static Log parse(String doc) throws Exception {
		Log log = new Log();
		new Lark().readXML(log, in(doc));
		return log;
	}

	// The text of an element and of its children, with their tags.
	static String content(Element el) {
		// An element child shows as its tag followed by its content, with no end tag, which keeps
		// the expected strings short.
		String s = "";
		for (int i = 0; i < el.children().size(); i++) {
			Object o = el.children().elementAt(i);
			s += (o instanceof Text) ? o.toString() : "<" + ((Element) o).type() + ">" + content((Element) o);
		}
		return s;
	}

	/**
	 * Holds one of each construct: the XML declaration, an internal subset with an attribute
	 * default and an entity that holds markup, a comment, character, predefined and general entity
	 * references, an empty element, a PI and a CDATA section.
	 */
	static final String sDoc = "<?xml version='1.0' encoding=\"UTF-8\" standalone='yes'?>\n"
		+ "<!DOCTYPE r [<!ATTLIST p d CDATA \"dv\"><!ENTITY e \"x<i>y</i>\">]>\n<!-- skipped -->\n"
		+ "<r a='1' b=\"&lt;2\">t&#65;&#x42;&lt;&gt;&amp;&apos;&quot;&e;<p/><?pi data?><![CDATA[<c>]]></r>\n";

	@Test
	void wellFormedDocumentReachesTheHandlerInOrder() throws Exception {
		Log log = parse(sDoc);
		// Each reference arrives as its own text event, and the comment gives no callback. &e; is
		// reported, then its replacement is parsed as content. p gets its default d from the
		// ATTLIST, and the CDATA section arrives as plain text.
		assertEquals("xml 1.0 UTF-8 yes|doctype r null null|attlist p d CDATA dv|entity e x<i>y</i>|"
			+ "stag r a=1 b=<2|t t|t A|t B|t <|t >|t &|t '|t \"|ref e|t x|stag i|t y|etag i|"
			+ "empty p d=dv|pi pi data|t <c>|etag r|", log.events.toString());
		assertTrue(log.errors.isEmpty());
	}

	@Test
	void buildTreeReturnsTheRoot() throws Exception {
		Lark lark = new Lark();
		lark.buildTree(true);
		lark.saveText(true);
		Element root = lark.readXML(new Handler(), sDoc.getBytes());
		assertEquals("r", root.type());
		assertEquals("<2", root.allAttributes()[1].value());
		// The tree keeps the decoded text and keeps the entity's markup as an i child.
		assertEquals("tAB<>&'\"x<i>y<p><c>", content(root));
		Element p = (Element) root.children().elementAt(3);
		assertEquals("dv", p.allAttributes()[0].value());
		// The default is stored on the element in the tree as well as passed to the handler, and
		// the parent link points back to root.
		assertSame(root, p.parent());
	}

	@Test
	void emptyElementsGivenToTheConstructor() throws Exception {
		Log log = new Log();
		// A name given to the constructor is empty without "/>": br gets no end tag, and b stays
		// text of p.
		new Lark(new String[] {"br"}).readXML(log, in("<p>a<br>b</p>"));
		assertEquals("stag p|t a|empty br|t b|etag p|", log.events.toString());
	}

	@Test
	void wellFormednessErrorsAreReportedWithTheirPlace() throws Exception {
		String[][] cases = {
			{"<a>\n<b></a>", "2:7 Encountered </a> expected </b>"},
			{"<a x='<'/>", "1:7 Less-than in attribute value."},
			{"<a>&#0;</a>", "1:7 Non-Unicode character"},
			{"<a>&#xD800;</a>", "1:11 Non-Unicode character"},
			{"<a/><b/>", "1:5 after '&lt;' after document"},
			{"<!-- only a comment -->", "0:0 No root element."},
			{"<a>]]></a>", "1:6 Stray ]]>."},
			{"<a>x", "1:3 End of document entitity before end of root element."},
			{"<?xml version='1.0'?><?XML x?><a/>", "1:30 PI target cannot match 'xml'."},
			{"<!DOCTYPE a [<!ENTITY e \"<?xml encoding='x'?>\">]><a>&e;</a>", "1:20 PI target cannot match 'xml'."},
		};
		// Only the first error of each case is compared, and only as a prefix.
		for (int i = 0; i < cases.length; i++) {
			Log log = parse(cases[i][0]);
			assertFalse(log.errors.isEmpty(), cases[i][0]);
			assertTrue(((String) log.errors.elementAt(0)).startsWith(cases[i][1]), log.errors.toString());
		}
	}

	@Test
	void parsingGoesOnAfterAnErrorAtTheFallbackState() throws Exception {
		Lark lark = new Lark();
		lark.buildTree(true);
		Log log = new Log();
		Element root = lark.readXML(log, in("<a><b x='1' x='2'>&bad;<c y=\"<\"/></d></b></a><!DOCTYPE a>"));
		// An error leaves readXML without a root, even though buildTree is on.
		assertNull(root);
		// After the first error no more content callbacks come, but later errors are still
		// reported, each at its own place.
		assertEquals("stag a|", log.events.toString());
		assertEquals("[1:18 Duplicate attribute name: x, 1:18 Undeclared entity 'bad', "
			+ "1:30 Less-than in attribute value., 1:37 Encountered </d> with no start-tag., "
			+ "1:47 after '&lt;!' after document]", log.errors.toString());

		// A broken keyword leaves nothing pushed; a place in an entity is counted from its start.
		log = parse("<!DOCTYPX a><a><b c=x/></a>");
		// The unquoted attribute value is reported at the point where parsing of the start-tag
		// fails.
		assertEquals("[1:9 Error trying to match keyword DOCTYPE, 1:20 after AttrName= in start-tag]",
			log.errors.toString());
		log = parse("<!DOCTYPE a [<!ENTITY e '<b>&z;</b>'>]><a>  &e;</a>");
		assertEquals("[1:3 Undeclared entity 'z']", log.errors.toString());
	}

	@Test
	void doctypeDeclarationsReachTheHandler() throws Exception {
		Log log = parse("<!DOCTYPE d PUBLIC \"-//X//DTD d//EN\" 'd.dtd' [\n"
			+ "<!ELEMENT d (#PCDATA|e)*><!ELEMENT e EMPTY><!ELEMENT f (e,(d|e)*,e?)+>\n"
			+ "<!ATTLIST e id ID #REQUIRED k (a|b) 'b' n NOTATION (gif) #IMPLIED f CDATA #FIXED \"&#34;\">\n"
			+ "<!NOTATION gif PUBLIC 'image/gif'>\n<!ENTITY % pe '<!ENTITY fromPE \"&#x50;E\">'>%pe;\n"
			+ "<!ENTITY ext SYSTEM \"ext.xml\"><!ENTITY pic SYSTEM 'p.gif' NDATA gif>\n"
			+ "<?dtd pi?>]><d>&fromPE;&ext;</d>");
		// Element and notation declarations give no callback. In an attlist, #REQUIRED and
		// #IMPLIED show as null, an enumeration keeps its parentheses, and the #FIXED character
		// reference is decoded. The parameter entity's replacement declares fromPE with &#x50;
		// already decoded. Without external processing, &ext; is reported with no text.
		assertEquals("doctype d -//X//DTD d//EN d.dtd|"
			+ "attlist e id ID null k (a|b) b n NOTATION (gif) null f CDATA \"|"
			+ "entity pe <!ENTITY fromPE \"PE\">|ref pe|entity fromPE PE|sysentity ext ext.xml|"
			+ "unparsed pic  p.gif|pi dtd pi|stag d|ref fromPE|t PE|ref ext|etag d|", log.events.toString());
		assertTrue(log.errors.isEmpty(), log.errors.toString());
	}

	@Test
	void externalSubsetAndEntitiesAreReadRelativeToTheDocument() throws Exception {
		// The resource directory; doc.xml there becomes the base URI against which ext.dtd and its
		// entities are found.
		File dir = new File(getClass().getResource("ext.dtd").toURI()).getParentFile();
		String doc = "<!DOCTYPE d SYSTEM 'ext.dtd' [<!ENTITY own 'mine'>]><d>&chap;&inc;&own;</d>";
		Lark lark = new Lark();
		lark.processExternalEntities(true);
		Log log = new Log();
		lark.readXML(log, in(doc), new File(dir, "doc.xml").toURI().toString());
		// The external subset's declarations reach the handler before the internal own, and its
		// attlist gives d the default x=dx.
		assertEquals("doctype d null ext.dtd|entity inline b|i|ref inline|attlist d x CDATA dx|"
			+ "sysentity chap chap.ent|entity inc included|entity own mine|stag d x=dx|ref chap|"
			+ "stag b|t chapter|etag b|ref inc|t included|ref own|t mine|etag d|", log.events.toString());
		assertTrue(log.errors.isEmpty(), log.errors.toString());

		// Not processed, the external declarations are bypassed: a warning, not an error.
		log = parse(doc);
		// Only own is declared, so d gets no default and the two external references produce no
		// ref events.
		assertEquals("doctype d null ext.dtd|entity own mine|stag d|"
			+ "warn Undeclared entity 'chap' - maybe declared externally?|"
			+ "warn Undeclared entity 'inc' - maybe declared externally?|ref own|t mine|etag d|",
			log.events.toString());
	}

	@Test
	void parameterEntitiesStandInsideExternalDeclarations() throws Exception {
		// pe.dtd names elements, content particles, a content model, an attribute type and default by PEs.
		File dir = new File(getClass().getResource("pe.dtd").toURI()).getParentFile();
		Lark lark = new Lark();
		lark.processExternalEntities(true);
		Log log = new Log();
		lark.readXML(log, in("<!DOCTYPE E SYSTEM 'pe.dtd'><E x='1'><a><b/></a><b/><c/><a/><b/></E>"),
			new File(dir, "doc.xml").toURI().toString());
		assertTrue(log.errors.isEmpty(), log.errors.toString());
		// The parameter entities expand into a declaration with no default, and the document after
		// it parses without error.
		assertTrue(log.events.toString().indexOf("|attlist E x CDATA null|stag E x=1|") > 0, log.events.toString());
	}

	@Test
	void anErrorInTheExternalSubsetSkipsOnlyItsDeclaration() throws Exception {
		File f = File.createTempFile("lark", ".dtd");
		f.deleteOnExit();
		Files.write(f.toPath(), "\n<!ELEMENT a (b c)>\n<!ELEMENT b EMPTI>\n<!ENTITY e 'ok'>".getBytes());
		Lark lark = new Lark();
		lark.processExternalEntities(true);
		Log log = new Log();
		lark.readXML(log, in("<!DOCTYPE d SYSTEM '" + f.getName() + "'><d>&e;</d>"), f.toURI().toString());
		assertEquals("[2:15 after first (...) of content particle, 3:17 Error trying to match keyword EMPTY]",
			log.errors.toString());
		// Junk after the DOCTYPE is reported once, and the document goes on.
		assertEquals("[1:13 after <]", parse("<!DOCTYPE d>x<d>&lt;</d>").errors.toString());
	}

	@Test
	void aTextDeclarationMayBeginTheExternalSubsetAndExternalEntities() throws Exception {
		// td.dtd, the parameter entity td-decls.ent and the entity td.ent each begin with one.
		File dir = new File(getClass().getResource("td.dtd").toURI()).getParentFile();
		Lark lark = new Lark();
		lark.processExternalEntities(true);
		Log log = new Log();
		lark.readXML(log, in("<!DOCTYPE r SYSTEM 'td.dtd'><r>&chap;</r>"), new File(dir, "doc.xml").toURI().toString());
		// The text declarations give no xml callback, and the declarations after them are read as
		// usual.
		assertEquals("doctype r null td.dtd|sysentity decls td-decls.ent|ref decls|attlist r a CDATA dflt|"
			+ "sysentity chap td.ent|stag r a=dflt|ref chap|stag note|t chapter|etag note|etag r|", log.events.toString());
		assertTrue(log.errors.isEmpty(), log.errors.toString());
	}

	@Test
	void aByteOrderMarkBeginsNoText() throws Exception {
		Log log = new Log();
		new Lark().readXML(log, new XmlInputStream(new ByteArrayInputStream(
			"\uFEFF<?xml version='1.0'?><r>\uFEFF</r>".getBytes("UTF-8"))));
		// The leading mark is dropped before the XML declaration, while one inside the element is
		// ordinary text. Missing encoding and standalone show as null.
		assertEquals("xml 1.0 null null|stag r|t \uFEFF|etag r|", log.events.toString());
		assertTrue(log.errors.isEmpty(), log.errors.toString());
	}

	@Test
	void savedTextStaysRightAroundPIsAndEntityMarkup() throws Exception {
		Lark lark = new Lark();
		lark.buildTree(true);
		lark.saveText(true);
		Element root = lark.readXML(new Handler(),
			"<!DOCTYPE d [<!ENTITY e 'he<b/>llo'>]><d>x<?p?>yz&e;</d>".getBytes());
		// Text on either side of the PI joins into xyz, and the entity's element splits its text
		// around b.
		assertEquals("xyzhe<b>llo", content(root));
	}

	@Test
	void declarationsKeepTheirKind() throws Exception {
		// After an external PE, and after an entity declared in an IGNORE section.
		File f = File.createTempFile("lark", ".dtd");
		f.deleteOnExit();
		Files.write(f.toPath(), "<![IGNORE[<!ENTITY e 'no'>]]><!ENTITY % p SYSTEM 'p.ent'><!ENTITY e 'yes'>".getBytes());
		Lark lark = new Lark();
		lark.processExternalEntities(true);
		Log log = new Log();
		lark.readXML(log, in("<!DOCTYPE d SYSTEM '" + f.getName() + "'><d>&e;</d>"), f.toURI().toString());
		// The IGNORE section declares nothing, so e is 'yes'. The external parameter entity is
		// declared but never referenced, and the general entity after it still expands as internal
		// text.
		assertEquals("doctype d null " + f.getName() + "|sysentity p p.ent|entity e yes|stag d|ref e|t yes|etag d|",
			log.events.toString());
		assertTrue(log.errors.isEmpty(), log.errors.toString());
	}

	@Test
	void defaultsAreNotOverwrittenWithoutATree() throws Exception {
		Log log = parse("<!DOCTYPE r [<!ATTLIST a d CDATA 'dv'>]><r><a/><b z='1'/><a/></r>");
		// Each a still reports d=dv, even though b's own attribute was handled in between.
		assertEquals("doctype r null null|attlist a d CDATA dv|stag r|empty a d=dv|empty b z=1|empty a d=dv|etag r|",
			log.events.toString());
	}
}
