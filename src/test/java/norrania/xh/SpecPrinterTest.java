/*
 * Runs SpecPrinter.main on a spec XML file and checks the HTML it prints, capturing the output by
 * redirecting System.out to a buffer. It prints both the example spec under examples and small
 * specs written into a JUnit temporary directory, each with a header holding title T and version
 * V. contents cuts out the table of contents, from just after its heading to the first <HR>. count
 * tallies occurrences of a string. The tests use these two to check section and appendix
 * numbering, where heading text ends up, escaping, and that tags open and close in pairs.
 */
package norrania.xh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpecPrinterTest {
    @TempDir
    Path dir;

    /**
     * System.out is restored in finally, so a main that throws does not leave later tests printing
     * into the buffer; the page is decoded with the same UTF-8 charset that was used to write it.
     */
    static String print(String file) throws Exception {
	PrintStream out = System.out;
	ByteArrayOutputStream page = new ByteArrayOutputStream();
	System.setOut(new PrintStream(page, true, "UTF-8"));
	try {
	    SpecPrinter.main(new String[] {file});
	} finally {
	    System.setOut(out);
	}
	return page.toString(StandardCharsets.UTF_8);
    }

    String print(String header, String rest) throws Exception {
	// Each call overwrites spec.xml in this test's directory, wrapping the given header parts and
	// the rest of the document after the fixed title and version.
	Path file = dir.resolve("spec.xml");
	Files.writeString(file, "<spec><header><title>T</title><version>V</version>" + header
		+ "</header>" + rest + "</spec>");
	return print(file.toString());
    }

    /** The contents lines: what comes between the contents heading and the body. */
    static String contents(String page) {
	// 27 is the length of "<h2>Table of Contents</h2>\n", so from points at the first character
	// after the heading; if the heading is missing, indexOf gives -1 and from becomes 26.
	int from = page.indexOf("<h2>Table of Contents</h2>\n") + 27;
	return page.substring(from, page.indexOf("<HR>", from));
    }

    static int count(String page, String s) {
	int n = 0;
	// The search restarts at i + 1, so overlapping matches are counted: "aa" occurs twice in
	// "aaa".
	for (int i = page.indexOf(s); i >= 0; i = page.indexOf(s, i + 1))
	    n++;
	return n;
    }

    @Test
    void printsTheExampleSpec() throws Exception {
	// The path is relative to the working directory the tests run in.
	String page = print("examples/spec.xml");
	assertTrue(page.contains("<H1>Tiny Markup Language (TML) 1.0</H1>\n<H1>Version 1.0</H1>\n"
		+ "<h2>Table of Contents</h2>\n1. <A HREF='#intro'>\nIntroduction</A><BR>\n"), page);
	String toc = contents(page);
	// Each nesting level indents the entry by four &nbsp;, and & and < in heading text are escaped
	// in the contents.
	for (String line : new String[] {"&nbsp;&nbsp;&nbsp;&nbsp;1.1 <A HREF='#goals'>\nGoals</A><BR>",
		"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;1.1.1 <A HREF='#size'>\nSize &amp; &lt;tags></A><BR>",
		"3. <A HREF='#notes'>\nProduction Notes (Non-Normative)</A><BR>",
		"<h3>Appendices</h3>\nA. <A HREF='#refs'>\nReferences</A><BR>",
		"&nbsp;&nbsp;&nbsp;&nbsp;B.1 <A HREF='#changes'>\nChanges</A><BR>"})
	    assertTrue(toc.contains(line), line);
	assertTrue(page.contains("<H4><A NAME='size'>1.1.1 Size &amp; <CODE>&lt;tags></CODE></a></h4>"));
	assertTrue(page.contains("<H2><A NAME='refs'>A. References</a></h2>"));
	assertTrue(page.contains("<A href='#XML'>[XML]</A>"));
	assertTrue(page.contains("<dt><a name='XML'>XML 1.0</a></dt><dd>"));
	assertTrue(page.contains("<A HREF='mailto:ada@example.org'>&lt;ada@example.org&gt;</A>"));
	assertTrue(page.contains("<code><font>&lt;doc&gt;<BR>&nbsp;&nbsp;&lt;p&gt;Hello&nbsp;&amp;&nbsp;goodbye"));
	assertTrue(page.contains("generated\nautomatically"), "colophon after the Production Notes head");
	// The scrap's table, rows and cells are closed where they are opened.
	for (String[] pair : new String[][] {{"<table", "</table>"}, {"<tr", "</tr>"}, {"<td", "</td>"},
		{"<code>", "</code>"}, {"<font", "</font>"}, {"<b>", "</b>"}})
	    assertEquals(count(page, pair[0]), count(page, pair[1]), pair[0]);
	assertEquals(2, count(page, "<td align='left'>"), "one comment cell a production");
    }

    @Test
    void numbersSectionsAndLettersAppendices() throws Exception {
	// The body holds div1 a (with div2 b, and div2 c containing div3 d), div1 e with div2 f, and
	// inform-div1 g; the back holds div1 h with div2 i, inform-div1 j, and div1 k.
	String page = print("", "<body><div1 id='a'><head>A</head><div2 id='b'><head>B</head></div2>"
		+ "<div2 id='c'><head>C</head><div3 id='d'><head>D</head></div3></div2></div1>"
		+ "<div1 id='e'><head>E</head><div2 id='f'><head>F</head></div2></div1>"
		+ "<inform-div1 id='g'><head>G</head></inform-div1></body>"
		+ "<back><div1 id='h'><head>H</head><div2 id='i'><head>I</head></div2></div1>"
		+ "<inform-div1 id='j'><head>J</head></inform-div1><div1 id='k'><head>K</head></div1></back>");
	String in = "&nbsp;&nbsp;&nbsp;&nbsp;";
	// g continues the body numbering as 3 and gets "(Non-Normative)". The back switches to letters
	// A, B, C, with nested numbers such as A.1, and the Appendices heading comes once, before the
	// first back entry.
	assertEquals("1. <A HREF='#a'>\nA</A><BR>\n"
		+ in + "1.1 <A HREF='#b'>\nB</A><BR>\n"
		+ in + "1.2 <A HREF='#c'>\nC</A><BR>\n"
		+ in + in + "1.2.1 <A HREF='#d'>\nD</A><BR>\n"
		+ "2. <A HREF='#e'>\nE</A><BR>\n"
		+ in + "2.1 <A HREF='#f'>\nF</A><BR>\n"
		+ "3. <A HREF='#g'>\nG (Non-Normative)</A><BR>\n"
		+ "<h3>Appendices</h3>\n"
		+ "A. <A HREF='#h'>\nH</A><BR>\n"
		+ in + "A.1 <A HREF='#i'>\nI</A><BR>\n"
		+ "B. <A HREF='#j'>\nJ (Non-Normative)</A><BR>\n"
		+ "C. <A HREF='#k'>\nK</A><BR>\n", contents(page));
	// Heading depth follows division depth: div1 gives H2, div2 gives H3 and div3 gives H4, with
	// the same numbers as in the contents.
	for (String h : new String[] {"<H2><A NAME='a'>1. A</a></h2>", "<H4><A NAME='d'>1.2.1 D</a></h4>",
		"<H3><A NAME='f'>2.1 F</a></h3>", "<H2><A NAME='g'>3. G (Non-Normative)</a></h2>",
		"<H3><A NAME='i'>A.1 I</a></h3>", "<H2><A NAME='k'>C. K</a></h2>"})
	    assertTrue(page.contains(h), h);
    }

    @Test
    void routesTextToTheHandlerThatAsked() throws Exception {
	String page = print("<authlist><author>Ann<email>a@b.c</email></author></authlist>",
		"<body><div1 id='x'><head>One &amp; <emph>two</emph></head>"
		+ "<p class='k'>a &lt; b<scrap><head>Grammar</head></scrap></p></div1></body>");
	// The title and version are kept for the header's end, not printed where they stand.
	assertEquals(1, count(page, ">T<"));
	assertEquals(1, count(page, ">V<"));
	// The email's text is only in the link its atEnd writes.
	assertTrue(page.contains("<DD>Ann<A HREF='mailto:a@b.c'>&lt;a@b.c&gt;</A>\n</DD>"));
	// A div head's text, nested elements' text too, goes to the contents and to the body.
	assertEquals("1. <A HREF='#x'>\nOne &amp; two</A><BR>\n", contents(page));
	// The body heading keeps the emph as EM, while the contents entry checked above holds only its
	// text.
	assertTrue(page.contains("1. One &amp; <EM>two</EM></a></h2>"));
	// Text under no such handler goes to the body only; unknown elements are written back.
	assertTrue(page.contains("<p class='k'>a &lt; b<table"));
	assertTrue(page.contains("<strong>Grammar</strong>"));
    }

    @Test
    void aHeadOutsideDivsAndNotesIsPlainText() throws Exception {
	String page = print("", "<body><p><head>H</head></p><div1 id='x'><head>X</head></div1></body>");
	// The head inside p prints only its text, and it adds no entry to the contents.
	assertTrue(page.contains("<p>H</p>"), page);
	assertEquals("1. <A HREF='#x'>\nX</A><BR>\n", contents(page));
    }

    @Test
    void attributeValuesWrittenBackAreEscaped() throws Exception {
	String page = print("", "<body><p title=\"it's &lt;b&gt; &amp; c\">t</p><htable summary=\"a'b\"/></body>");
	// The parsed value it's <b> & c is written back inside single quotes, so ' becomes &#39;, <
	// and & become entities, and > stays as it is.
	assertTrue(page.contains("<p title='it&#39;s &lt;b> &amp; c'>t</p>"), page);
	// htable is written as TABLE and keeps its attributes, escaped the same way.
	assertTrue(page.contains("<TABLE summary='a&#39;b'>"), page);
    }
}
