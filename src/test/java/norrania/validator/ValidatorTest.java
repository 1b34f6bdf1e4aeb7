/*
 * Runs Larval with validation on and compares the error messages it collects against exact
 * expected texts. Most documents share one DTD, made of DECLS plus the notation and unparsed
 * entity in UNPARSED. validate installs a Handler that records validity messages unchanged and
 * syntax messages with a "syntax: " prefix, keeping them in the order they arrive. expectOne
 * requires each of its cases to yield exactly one message. One test writes the DTD to a temporary
 * directory, so that a fully valid document can use both an external and an internal subset.
 */
package norrania.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import norrania.lark.Entity;
import norrania.lark.Handler;
import norrania.lark.Larval;
import norrania.lark.XmlInputStream;

class ValidatorTest {

    /**
     * In doc, title comes first, then any mix of p, list and box, then zero to two notes, then one
     * or more end elements. The attributes on note cover the enumerated, #FIXED, NMTOKEN, ENTITY
     * and NOTATION types, so each attribute check has something to test.
     */
    static final String DECLS =
        "<!ELEMENT doc (title, (p | list | box)*, (note, note?)?, end+)>\n" +
        "<!ELEMENT title (#PCDATA)>\n" +
        "<!ELEMENT p (#PCDATA | em)*>\n" +
        "<!ELEMENT em (#PCDATA)>\n" +
        "<!ELEMENT list (item+)>\n" +
        "<!ELEMENT item ((p, p?) | list)*>\n" +
        "<!ELEMENT box ANY>\n" +
        "<!ELEMENT note EMPTY>\n" +
        "<!ELEMENT end EMPTY>\n" +
        "<!ATTLIST doc id ID #IMPLIED ref IDREF #IMPLIED refs IDREFS #IMPLIED>\n" +
        "<!ATTLIST note kind (warn|info) 'info' ver CDATA #FIXED '1'\n" +
        "               key NMTOKEN #IMPLIED pic ENTITY #IMPLIED type NOTATION (gif) #IMPLIED>\n" +
        "<!ATTLIST end n CDATA #REQUIRED id ID #IMPLIED>\n";
    /**
     * The note attributes pic and type only validate against this entity and this notation.
     */
    static final String UNPARSED =
        "<!NOTATION gif SYSTEM 'gif'>\n<!ENTITY logo SYSTEM 'logo.gif' NDATA gif>\n";

    // The errors of a validating parse.
    static List<String> validate(String doc, String url) throws Exception {
        List<String> errors = new ArrayList<>();
        // Both callbacks append to the same list, so validity and syntax messages stay interleaved
        // in the order they were reported.
        Handler h = new Handler() {
            public boolean doValidityError(Entity e, String message) {
                errors.add(message);
                return false;
            }
            public boolean doSyntaxError(Entity e, String message, int ch) {
                errors.add("syntax: " + message);
                return false;
            }
        };
        Larval parser = new Larval();
        parser.validate(true);
        // The document is encoded to UTF-8 bytes before XmlInputStream reads it, so non-ASCII text
        // in a case would survive the round trip.
        XmlInputStream in = new XmlInputStream(new ByteArrayInputStream(doc.getBytes("UTF-8")));
        // Without a URL there is nothing to resolve a SYSTEM identifier against, so callers that
        // pass null rely on an internal subset only.
        if (url == null)
            parser.readXML(h, in);
        else
            parser.readXML(h, in, url);
        return errors;
    }

    static void expectOne(String[][] cases) throws Exception {
        // Comparing against List.of(c[1]) fails on a missing message and on an extra one alike;
        // the document itself is the assertion message.
        for (String[] c : cases)
            assertEquals(List.of(c[1]), validate(c[0], null), c[0]);
    }

    @Test
    void validDocumentWithExternalAndInternalSubset(@TempDir File dir) throws Exception {
        // The note declaration inside IGNORE has to be skipped; otherwise note would be declared
        // twice.
        Files.writeString(new File(dir, "doc.dtd").toPath(),
                          "<![IGNORE[<!ELEMENT note (#PCDATA)>]]>\n" + DECLS);
        // This document touches edge cases that are still valid. refs holds two IDREFS separated
        // by two spaces, and e2 is defined only later. An item holds p, p, p, which ((p,p?)|list)*
        // splits into rounds as p p and then p. ver='1' matches its #FIXED value. n='' is an empty
        // value that still satisfies #REQUIRED.
        String doc = "<?xml version='1.0'?>\n<!DOCTYPE doc SYSTEM 'doc.dtd' [\n" + UNPARSED + "]>\n" +
            "<doc id='d1' refs='d1  e2'>\n <title>Hi</title>\n <p>Some <em>text</em>.</p>\n" +
            " <list><item><p/><p/><p/><list><item/><item><p/></item></list><p/></item><item/></list>\n" +
            " <box>any <em/> thing</box><p/>\n" +
            " <note kind='warn' ver='1' key='k-1' pic='logo' type='gif'/><note/>\n" +
            " <end n='1' id='e2'/><end n=''/>\n</doc>\n";
        // The document's URL sits in the temporary directory, so SYSTEM 'doc.dtd' finds the file
        // written above.
        assertEquals(List.of(), validate(doc, new File(dir, "doc.xml").toURI().toString()));
    }

    static String doc(String body) {
        // Only the internal subset is used, so the validate calls here can pass a null URL.
        return "<!DOCTYPE doc [\n" + DECLS + UNPARSED + "]>\n" + body;
    }

    @Test
    void contentThatBreaksItsModel() throws Exception {
        // Each body breaks one rule, for example a third note beyond (note, note?)?, a list with
        // no item although it needs item+, or text in element-only content. The last case shows
        // that box being ANY lets an undeclared foo appear but still reports foo itself as
        // undeclared.
        expectOne(new String[][] {
            { doc("<doc><title/><end n='1'/><p/></doc>"), "'p' can't appear at this location within 'doc'." },
            { doc("<doc><title/><item/><end n='1'/></doc>"), "'item' can't appear at this location within 'doc'." },
            { doc("<doc><title/><note/><note/><note/><end n='1'/></doc>"), "'note' can't appear at this location within 'doc'." },
            { doc("<doc><title/><note/><p/><end n='1'/></doc>"), "'p' can't appear at this location within 'doc'." },
            { doc("<doc><title/><list><item/><p/></list><end n='1'/></doc>"), "'p' can't appear at this location within 'list'." },
            { doc("<doc><title/><list></list><end n='1'/></doc>"), "Element 'list' ended prematurely." },
            { doc("<doc><title/></doc>"), "Element 'doc' ended prematurely." },
            { doc("<doc><title/> text <end n='1'/></doc>"), "Character data is not allowed in 'doc'." },
            { doc("<doc><title/><note><em/></note><end n='1'/></doc>"), "Element 'em' appears in EMPTY element 'note'." },
            { doc("<doc><title><note/></title><end n='1'/></doc>"), "Element 'note' can't appear in Mixed-content element 'title'." },
            { doc("<doc><title/><box><foo/></box><end n='1'/></doc>"), "Undeclared element type 'foo'." },
        });
    }

    @Test
    void anElementAfterARepeatedSequenceThatBeginsWithAGroup() throws Exception {
        // After one round of ((a|b),c)+ the model must accept d, even though each round of the
        // repetition starts with a choice group and not a plain name.
        assertEquals(List.of(), validate("<!DOCTYPE r [<!ELEMENT r (((a | b), c)+, d)>\n<!ELEMENT a EMPTY>\n"
            + "<!ELEMENT b EMPTY>\n<!ELEMENT c EMPTY>\n<!ELEMENT d EMPTY>\n]>\n<r><a/><c/><d/></r>", null));
    }

    @Test
    void attributesThatBreakTheirDeclarations() throws Exception {
        // These cases include a NOTATION value outside the declared list (png), an ID that starts
        // with a digit, an ID used twice, and an IDREF that no ID matches.
        expectOne(new String[][] {
            { doc("<doc><title/><end n='1' m='2'/></doc>"), "'m' attribute of 'end' has not been declared." },
            { doc("<doc><title/><note kind='big'/><end n='1'/></doc>"), "Value 'big' of attribute 'kind' of 'note' is not one of the declared values." },
            { doc("<doc><title/><note type='png'/><end n='1'/></doc>"), "Value 'png' of attribute 'type' of 'note' is not one of the declared values." },
            { doc("<doc><title/><note ver='2'/><end n='1'/></doc>"), "Value '2' of attribute 'ver' of 'note' does not match the #FIXED value '1'." },
            { doc("<doc><title/><note key='a b'/><end n='1'/></doc>"), "Value 'a b' of attribute 'key' of 'note' is not a valid NMTOKEN." },
            { doc("<doc><title/><note pic='none'/><end n='1'/></doc>"), "Value 'none' of attribute 'pic' of 'note' does not name an unparsed entity." },
            { doc("<doc id='1d'><title/><end n='1'/></doc>"), "Value '1d' of attribute 'id' of 'doc' is not a valid ID." },
            { doc("<doc id='d'><title/><end n='1' id='d'/></doc>"), "Value 'd' of attribute 'id' of 'end' is already the ID of another element." },
            { doc("<doc><title/><end/></doc>"), "Required attribute 'n' of 'end' is missing." },
            { doc("<doc ref='nowhere'><title/><end n='1'/></doc>"), "IDREF 'nowhere' matches no ID in the document." },
        });
    }

    @Test
    void rootThatMatchesNoDTDAndNoValidationAfterASyntaxError() throws Exception {
        // The third body, <doc><note/></doc>, lacks both title and end, so any validity checking
        // still running after the uppercase XML PI target would add messages beyond the single
        // syntax error.
        expectOne(new String[][] {
            { doc("<title/>"), "First element 'title' does not match declared DOCTYPE 'doc'." },
            { "<doc/>", "Encountered root element with no DTD." },
            // A syntax error before the DTD turns validation off, with no validity error after it.
            { "<?XML pi?>" + doc("<doc><note/></doc>"), "syntax: PI target cannot match 'xml'." },
        });
    }
}
