/*
 * Checks how TParser delivers a document to a handler, how TStateHandler hands events on to nested
 * handlers, and how errors and warnings are recorded. Recorder is an inner class that shares the
 * test's parser and logs each event as a string with its line. parse installs a handler and parses
 * a UTF-8 document under the public id "pub" and the system id "doc.xml", which the expected
 * locations echo.
 */
package com.tridium.easdemo.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class TParserTest
{
  /**
   * Each test gets a new instance and so a new parser; Recorder reaches it through
   * TParserTest.this.
   */
  TParser parser = new TParser();

  /**
   * Records each event it receives as "event detail @line"; pushes a new Recorder at a pushOn
   * start tag, which pops itself at the matching end tag.
   */
  class Recorder extends TStateHandler
  {
    Vector events = new Vector();
    String pushOn, popOn;
    Recorder child;

    /**
     * pushOn names the tag that hands events to a new child; null matches no tag, since
     * equals(null) is false.
     */
    Recorder(TStateHandler parent, String pushOn)
    {
      super(TParserTest.this.parser, parent);
      this.pushOn = pushOn;
    }

    void add(String s, TLocation loc) { events.addElement(s + " @" + loc.getLineNumber()); }

    public void startDocument(TLocation loc) { add("startDocument " + loc.getPublicId() + " " + loc.getSystemId(), loc); }

    public void endDocument(TLocation loc) { add("endDocument", loc); }

    public void startElement(String tag, TAttributeList attrs, TLocation loc) throws Exception
    {
      add("start " + tag + " " + attrs, loc);
      // The child is made with popOn set to this tag. It keeps receiving events, including this
      // tag's own end, until that end pops it and the parent is reinstated.
      if (tag.equals(pushOn))
      {
        child = new Recorder(this, null);
        child.popOn = tag;
        pushHandler(child);
      }
    }

    public void endElement(String tag, TLocation loc) throws Exception
    {
      add("end " + tag, loc);
      if (tag.equals(popOn))
        popHandler(loc);
    }

    public void characters(char[] ch, int start, int len, TLocation loc)
    { add("chars " + new String(ch, start, len), loc); }

    public void processingInstruction(String target, String data, TLocation loc)
    { add("pi " + target + " " + data, loc); }

    /**
     * Logged without a line, as the expected lists show.
     */
    public void reinstated(TLocation loc) { events.addElement("reinstated"); }
  }

  void parse(TDocumentHandler h, String doc) throws Exception
  {
    parser.setDocumentHandler(h);
    parser.parse("pub", "doc.xml", new ByteArrayInputStream(doc.getBytes("UTF-8")));
  }

  @Test
  void documentReachesTheHandlerWithItsLocations() throws Exception
  {
    Recorder r = new Recorder(null, null);
    parse(r, "<?xml version=\"1.0\"?>\n<db a=\"1\" b=\"x y\"><?app go?>text &amp; more\n<x/>tail</db>");
    String[] expected = {
      "startDocument pub doc.xml @-1",
      "start db a=\"1\" b=\"x y\" @2",
      "pi app go @2",
      "chars text & more\n @3",
      "start x  @3",
      "end x @3",
      "chars tail @3",
      "end db @3",
      "endDocument @-1" };
    assertEquals(java.util.Arrays.asList(expected), r.events);
    assertTrue(parser.isSuccess());
  }

  @Test
  void stateHandlerPushesAndPopsNestedHandlers() throws Exception
  {
    Recorder outer = new Recorder(null, "site");
    parse(outer, "<db><site><id>1</id></site><z/></db>");
    // The parent logs the start of the push tag and then reinstated, but nothing from inside site.
    assertEquals("[startDocument pub doc.xml @-1, start db  @1, start site  @1, reinstated, start z  @1, end z @1, end db @1, endDocument @-1]",
                 outer.events.toString());
    assertEquals("[start id  @1, chars 1 @1, end id @1, end site @1]", outer.child.events.toString());
  }

  @Test
  void syntaxErrorEndsTheParseAndIsRecordedAsFatal() throws Exception
  {
    // An unclosed a makes the parse throw, and the same message is kept as one fatal record.
    TXmlException e = assertThrows(TXmlException.class, () -> parse(new Recorder(null, null), "<db><a></db>"));
    ErrorRecord[] errors = parser.getErrors();
    assertEquals(1, errors.length);
    assertEquals(ErrorRecord.FATAL, errors[0].getSeverity());
    assertEquals("doc.xml", errors[0].getLocation().getSystemId());
    assertEquals(1, errors[0].getLocation().getLineNumber());
    assertEquals(e.getParseMessage(), errors[0].getMessage());
    assertTrue(parser.isFatals());
  }

  @Test
  void errorsAndWarningsAreRecordedAndDumpedErrorsFirst() throws Exception
  {
    // The handler reports its own warning and error through the methods TStateHandler gives it.
    parse(new Recorder(null, null)
    {
      public void startElement(String tag, TAttributeList attrs, TLocation loc)
      {
        if (tag.equals("w")) warning("odd w", loc);
        if (tag.equals("e")) error("bad e", loc);
      }
    }, "<db>\n<w/>\n<e/></db>");
    assertTrue(parser.isErrors());
    assertTrue(parser.isWarnings());
    assertFalse(parser.isSuccess());
    StringWriter out = new StringWriter();
    parser.dumpErrors(new PrintWriter(out));
    // Each record prints as a header with severity, system id and line, followed by its message
    // indented three spaces. The error comes first even though the warning was raised earlier.
    String[] lines = out.toString().split("\\R");
    assertTrue(lines[0].startsWith("ERROR: doc.xml:3:"), lines[0]);
    assertEquals("   bad e", lines[1]);
    assertTrue(lines[2].startsWith("WARNING: doc.xml:2:"), lines[2]);
    assertEquals("   odd w", lines[3]);
  }
}
