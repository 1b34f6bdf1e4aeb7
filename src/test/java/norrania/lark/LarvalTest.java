/*
 * Checks Larval against the LarkTest helpers in two ways. With validation off, it must report the
 * same event log as LarkTest.parse. With validate(true), it must record validity errors, which
 * appear in the log with a leading V. These are checked against internal subsets, external DTDs
 * loaded from test resources, and content models built from parameter entities. Each test creates
 * a new parser and a new Log, so no events, declarations or IDs carry over from one document to
 * the next.
 */
package norrania.lark;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

class LarvalTest {

	/**
	 * Runs a single readXML over the bytes from LarkTest.in, using whatever options the caller has
	 * already set on larval, and returns the log that collected the events and errors.
	 */
	static LarkTest.Log parse(Larval larval, String doc) throws Exception {
		LarkTest.Log log = new LarkTest.Log();
		larval.readXML(log, LarkTest.in(doc));
		return log;
	}

	/**
	 * A new parser is made on every call, so declarations and IDs from an earlier document cannot
	 * affect this one.
	 */
	static LarkTest.Log validate(String doc) throws Exception {
		Larval larval = new Larval();
		larval.validate(true);
		return parse(larval, doc);
	}

	@Test
	void withoutValidationLarvalParsesAsLarkDoes() throws Exception {
		Larval larval = new Larval();
		larval.buildTree(true);
		larval.saveText(true);
		LarkTest.Log log = new LarkTest.Log();
		// With buildTree on, readXML returns the root, and with saveText on, that root keeps the
		// character data that LarkTest.content flattens in the second assertion.
		Element root = larval.readXML(log, LarkTest.sDoc.getBytes());
		// The two event streams are compared as strings, so both their order and their formatting
		// must match exactly.
		assertEquals(LarkTest.parse(LarkTest.sDoc).events.toString(), log.events.toString());
		assertEquals("tAB<>&'\"x<i>y<p><c>", LarkTest.content(root));
	}

	@Test
	void defaultsAreNotOverwrittenWithoutATree() throws Exception {
		// The second a still reports d=dv after b's own attribute z=1, which shows that one
		// element's attributes do not overwrite the stored default when no tree is built.
		LarkTest.Log log = parse(new Larval(), "<!DOCTYPE r [<!ATTLIST a d CDATA 'dv'>]><r><a/><b z='1'/><a/></r>");
		assertTrue(log.events.toString().endsWith("|empty a d=dv|empty b z=1|empty a d=dv|etag r|"), log.events.toString());
	}

	@Test
	void anEndTagForTheRootWithElementsOpenEndsTheDocument() throws Exception {
		Larval larval = new Larval();
		larval.buildTree(true);
		// The </a> closes the root while b is still open, so the &#65; after it lies outside the
		// document; the test checks the second error that was logged.
		LarkTest.Log log = parse(larval, "<a><b></a>&#65;");
		assertTrue(log.errors.elementAt(1).toString().endsWith(" after end of document"), log.errors.toString());
	}

	@Test
	void aCharacterReferenceTooLargeForACharIsAnError() throws Exception {
		// 2147483648 is one more than Integer.MAX_VALUE; column 16 is the position just after the
		// ';'.
		assertEquals("[1:16 Non-Unicode character]", parse(new Larval(), "<a>&#2147483648;</a>").errors.toString());
	}

	@Test
	void contentModelsAndAttributesAreValidated() throws Exception {
		// E holds one or more rounds of an a, then any number of b or c, then an optional d; the
		// attribute list on a covers ID, enumeration, #FIXED and IDREF checks.
		String dtd = "<!DOCTYPE E [<!ELEMENT E (a,(b|c)*,d?)+><!ELEMENT a EMPTY><!ELEMENT b ANY>"
			+ "<!ELEMENT c (#PCDATA|a)*><!ELEMENT d (#PCDATA)>\n"
			+ "<!ATTLIST a id ID #REQUIRED k (p|q) 'p' f CDATA #FIXED 'ff' r IDREF #IMPLIED>]>";
		// This document is valid: b is ANY and c is mixed, so both may contain a, and the
		// reference r='x' points to the ID of the first a.
		assertEquals("[]", validate(dtd + "<E><a id='x'/><b>x<a id='w'/></b><c>t<a id='y' r='x'/></c><d>t</d>"
			+ "<a id='z' k='q'/><c/><b/></E>").errors.toString());
		// After a and d, the only way to continue is a new round that starts with a, so the second
		// d breaks the model.
		assertEquals("[V 'd' can't appear at this location within 'E'.]",
			validate(dtd + "<E><a id='x'/><d/><d/></E>").errors.toString());
		// E needs at least one round, so an empty E is rejected.
		assertEquals("[V Element 'E' ended prematurely.]", validate(dtd + "<E/>").errors.toString());
		// One element breaks three attribute rules at once; the IDREF error comes last because it
		// can only be decided once every ID in the document is known.
		assertEquals("[V Value 'z' of attribute 'k' of 'a' is not one of the declared values., "
			+ "V Value 'g' of attribute 'f' of 'a' does not match the #FIXED value 'ff'., "
			+ "V Required attribute 'id' of 'a' is missing., "
			+ "V Element 'b' can't appear in Mixed-content element 'c'., "
			+ "V IDREF 'w' matches no ID in the document.]",
			validate(dtd + "<E><a k='z' f='g' r='w'/><c><b/></c></E>").errors.toString());
		assertEquals("[V Character data is not allowed in 'a'.]", validate(dtd + "<E><a id='x'>t</a></E>").errors.toString());
	}

	@Test
	void theExternalSubsetIsValidatedAgainst() throws Exception {
		File dir = new File(getClass().getResource("ext.dtd").toURI()).getParentFile();
		Larval larval = new Larval();
		larval.validate(true);
		LarkTest.Log log = new LarkTest.Log();
		// The base URL names doc.xml in the resource directory, so the relative SYSTEM identifier
		// ext.dtd resolves next to it.
		larval.readXML(log, LarkTest.in("<!DOCTYPE d SYSTEM 'ext.dtd'><d>&inc;<e/></d>"),
			new File(dir, "doc.xml").toURI().toString());
		assertEquals("[V Element 'e' can't appear in Mixed-content element 'd'., V Undeclared element type 'e'.]",
			log.errors.toString());
		// x=dx is a default taken from the external subset, and inc expands to the text
		// "included", so the external DTD was read and not just validated against.
		assertTrue(log.events.toString().indexOf("stag d x=dx|ref inc|t included|") > 0, log.events.toString());
	}

	@Test
	void aTextDeclarationMayBeginExternalEntitiesWhileValidating() throws Exception {
		File dir = new File(getClass().getResource("td.dtd").toURI()).getParentFile();
		Larval larval = new Larval();
		larval.validate(true);
		LarkTest.Log log = new LarkTest.Log();
		larval.readXML(log, LarkTest.in("<!DOCTYPE r SYSTEM 'td.dtd'><r>&chap;</r>"), new File(dir, "doc.xml").toURI().toString());
		assertEquals("[]", log.errors.toString());
		// a=dflt comes from td.dtd, and the external entity chap begins with a text declaration,
		// yet no error is logged.
		assertTrue(log.events.toString().endsWith("|stag r a=dflt|ref chap|stag note|t chapter|etag note|etag r|"),
			log.events.toString());
	}

	@Test
	void contentModelsBuiltFromParameterEntitiesAreValidated() throws Exception {
		String url = new File(new File(getClass().getResource("pe.dtd").toURI()).getParentFile(), "doc.xml").toURI().toString();
		// Each case pairs a body with the exact error list it should produce; the second body has
		// a b where the model expects a new round starting with a.
		String[][] cases = {
			{"<E><a><b/></a><b/><c><E><a/><b/><c/><a/><b/></E></c><a/><b/></E>", "[]"},
			{"<E><a/><b/><c/><b/></E>", "[V 'b' can't appear at this location within 'E'.]"},
		};
		for (int i = 0; i < cases.length; i++) {
			Larval larval = new Larval();
			larval.validate(true);
			LarkTest.Log log = new LarkTest.Log();
			larval.readXML(log, LarkTest.in("<!DOCTYPE E SYSTEM 'pe.dtd'>" + cases[i][0]), url);
			assertEquals(cases[i][1], log.errors.toString());
		}
	}

	@Test
	void withoutValidationKeywordsAndUnreadEntitiesLeaveNoTrace() throws Exception {
		LarkTest.Log log = parse(new Larval(), "<!DOCTYPE d [<!ATTLIST d a CDATA #IMPLIED b CDATA #REQUIRED>"
			+ "<!ENTITY ext SYSTEM 'x.xml'>]><d><p>&ext;</p></d>");
		// The #IMPLIED and #REQUIRED defaults show up as null, the external entity is reported as
		// a ref but not read, and the missing required attribute b gives no error.
		assertEquals("doctype d null null|attlist d a CDATA null b CDATA null|sysentity ext x.xml|stag d|stag p|ref ext|etag p|etag d|",
			log.events.toString());
		assertTrue(log.errors.isEmpty(), log.errors.toString());
	}
}
