/*
 * Implements a table-driven XML parser. reader pulls one character at a time from an
 * XmlInputStream and folds it into one of 128 input columns. It then looks up a packed transition
 * in sD, whose low byte is the next state and whose high byte selects a list of action codes in
 * sSL. The actions gather names and text in mCharBuf and collect finished strings in mSaved. They
 * report tags, text, declarations and errors to a Handler, and can build an Element tree and feed
 * a DTD and Validator. Entity references push new Entity inputs onto mStack beside open element
 * names, and end of input pops them back to the parent. The static initializer fills sD before any
 * parse; callers set options such as validate, buildTree or saveText and then call a readXML
 * method.
 */
package norrania.lark;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import norrania.validator.DTD;
import norrania.validator.Validator;

public class Larval {
    /**
     * Action codes found in the byte lists of sSL; reader's switch dispatches on each one. Some
     * codes are followed in the list by operand bytes that their case consumes: CharRefV takes
     * one, KeywordV three, PushV one, and SaveExtraV a count followed by that many characters.
     */
    static final byte
    CharRefV = 1, ColdStartV = 2, DeclareNotationV = 3,
    DeclareUnparsedV = 4, DebugV = 5, DoANYV = 6,
    DoEMPTYV = 7, DoMixedV = 8, EndAttrValV = 9, EndAttributeV = 10,
    EndDTDV = 11, EndGIV = 12, EndSaveV = 13,
    EnterAttrValV = 14, EnterEntValV = 15,
    EnterIgnoredMSV = 16, EnterIncludedMSV = 17, FloatingMSEV = 18,
    GotXMLDV = 19, HashRefV = 20, HotStartV = 21,
    InKWV = 22, KeywordV = 23, LeaveMarkedSectV = 24,
    MarkAmpV = 25, MarkConnectorV = 26, MarkLtV = 27,
    MarkPCV = 28, MarkPcAtTopLevelV = 29,
    MarkRepV = 30, PopV = 31, PopCPV = 32, PushV = 33,
    ReportAttDeclV = 34, ReportAttlistV = 35, ReportDefKWV = 36,
    ReportDoctypeV = 37, ReportETagV = 38, ReportInternalEntityV = 39,
    ReportPIV = 40, ReportReferenceV = 41, ReportSTagV = 42,
    ReportEmptyV = 43, ReportSystemTextEntityV = 44,
    ReportTextV = 45, SaveExtraV = 46, SignalPEV = 47,
    StartCMV = 48, StartCPV = 49, StuffCharV = 50;

    // packed transition tables used to fill sD at class initialization (held by Lark)
    static final String sOCT = Lark.sOCT;
    static final String sOCSI = Lark.sOCSI;
    static final String sST = Lark.sST;
    static final String sSI = Lark.sSI;
    static final String sNST = Lark.sNST;
    static final String sNSI = Lark.sNSI;
    static final String sNCT = Lark.sNCT;
    static final String sNCI = Lark.sNCI;
    static final String sHT = Lark.sHT;
    static final String sHI = Lark.sHI;
    static final String sPub = Lark.sPub;
    static final String sPubI = Lark.sPubI;
    static final String sEN = Lark.sEN;
    static final String sENI = Lark.sENI;
    static final String sDT = Lark.sDT;
    static final String sDS = Lark.sDS;
    /**
     * Action lists indexed by the high byte of a transition. Each is a run of the codes above with
     * their operands, executed in order until the list ends or a handler asks to stop.
     */
    static final byte[][] sSL = Lark.sSL;
    /**
     * Indexed by state number. When a transition fails in a state whose entry is empty, reader
     * walks down to the nearest lower state that has a message, so a failure in state 7 reports
     * entry 5, "after <".
     */
    static final String[] sErrorMessages = new String[] { "in prolog", "", "", "", "after DTD", "after <", "", "",
    "after <!", "", "", "", "in processing instruction", "", "", "", "", "", "after <!-", "", "in comment",
    "in comment", "", "", "", "", "in <![CDATA[", "after <![CDATA", "", "", "", "after <!DOCTYPE",
    "reading element type", "after DOCTYPE Name", "in PUBLIC keyword", "after PUBLIC", "after PUBLIC keyword",
    "in PUBLIC identifier", "", "after PUBLIC identifier", "", "after SYSTEM identifier", "in SYSTEM keyword",
    "after SYSTEM", "after SYSTEM keyword", "", "", "after DTD SYSTEM identifier", "in internal subset",
    "] in internal subset", "]] in internal subset", "in PE reference", "", "after internal subset",
    "after < in internal subset", "after <! in internal subset", "after <!NOTATION", "", "", "",
    "after PUBLIC in <!NOTATION", "", "after PUBLIC identifier", "", "after SYSTEM in <!NOTATION", "",
    "after External ID in <!NOTATION", "", "after <![ in internal subset", "after <[I in internal subset",
    "after <![INCLUDE", "after <![IGNORE", "after <!- in internal subset", "in comment", "",
    "after '--' in comment in internal subset", "after <!ATTLIST", "after <!ATTLIST",
    "in element type in <!ATTLIST", "in <!ATTLIST", "in attribute name in <!ATTLIST",
    "after attribute name in <!ATTLIST", "in tokenized attribute value", "", "", "", "", "",
    "after CDATA in <!ATTLIST", "in ENTIT(Y,IES) keyword in <!ATTLIST", "", "", "", "", "", "", "", "",
    "in ID(REF(S)) keyword in <!ATTLIST", "", "", "", "", "", "after N in <!ATTLIST type keyword",
    "after NOTATION in <!ATTLIST", "after NOTATION in <!ATTLIST", "in NOTATION list in <!ATTLIST", "", "", "",
    "", "after NMTOKEN in <!ATTLIST", "", "after <!ATTLIST type", "after # in <!ATTLIST default",
    "after #REQUIRED", "after #IMPLIED", "after #FIXED", "", "after <!E in internal subset", "after <!ELEMENT",
    "", "after element type in declaration", "after EMPTY", "after ANY", "after <!ELEMENT (",
    "after element-content declaration", "", "start of content particle", "",
    "after first (...) of content particle", "", "after , in content particle", "",
    "after ) in content article", "after member of sequence", "after | in content particle", "",
    "after ) in content article", "after member of choice", "after #PCDATA", "after (#PCDATA|",
    "in element type in mixed declaration", "after element type in mixed declaration",
    "after mixed declaration", "", "after (#PCDATA)", "after <!ENTITY", "", "after <!ENTITY %",
    "after '<!ENTITY % '", "in <!ENTITY name", "after <!ENTITY name", "internal entity declaration", "",
    "after <!ENTITY value", "after entity SYSTEM ID", "", "after NDATA", "after NDATA keyword", "",
    "after NDATA entity declaration", "after </", "in element type in end-tag", "after element type in end-tag",
    "in element type in start-tag", "after '/' in start-tag", "in start-tag", "in attribute name in start-tag",
    "after attribute name in start-tag", "after AttrName= in start-tag", "", "", "", "", "in character data",
    "", "", "after end of document", "after '&lt;' after document", "after '&lt;!' after document",
    "after '&amp;'", "in numeric character ref", "in hex character ref", "", "in entity name", "",
    "", "", "", "", "", "",
    "after &amp;quot", "after &amp;a", "", "", "after &amp;apos", "after &amp;am",
    "", "", "", "after <?", "after <?x", "after <?xm", "after <?xml", "in XML declaration", "",
    "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
    /**
     * Keywords matched one character at a time by InKWV. KeywordV picks an entry by index together
     * with a starting position inside it, so an index rather than the text identifies the keyword,
     * and repeated words occupy separate slots.
     */
    static final String[] sKW = new String[] { "DOCTYPE", "CDATA", "PUBLIC",
    "SYSTEM", "NOTATION", "ATTLIST",
    "SYSTEM", "PUBLIC",
    "INCLUDE", "IGNORE", "CDATA", "NOTATION",
    "NMTOKEN", "REQUIRED", "IMPLIED", "FIXED", "ENTITY", "ELEMENT", "EMPTY",
    "ANY", "PCDATA", "NDATA",
    "version", "'1.0'", "\"1.0\"",
    "encoding", "standalone", "standalone", "'yes'", "", "\"yes\"", "", ""
    };
    /**
     * Per-state recovery targets, each stored as the target minus 127. Adding 127 gives states
     * from 0 to 254, a range a signed byte cannot cover directly. After an error reader resumes in
     * state sFB[state] + 127.
     */
    static final byte[] sFB = new byte[] { -124, -125, -124, -125, -123, -122, -123, 74, 74, -123, 74, -127, 74, 74,
    74, 74, 74, 74, 74, 74, -107, -107, -107, -107, -107, -107, -99, -99, 74, 74, 74, -96, -96, -94, -91, -91, 75,
    75, 75, 75, -96, -96, -83, -83, 75, 74, 74, -96, -79, -79, -79, -79, -79, 49, 75, 75, 75, 75, 75, 75, 75, 75,
    75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, -54, -54, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75,
    75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75,
    75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 74, 75, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 75, 75,
    75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 74, 74, 74, 74, 74, 74, 74, 74,
    74, 74, 75, 74, 75, 49, 49, 49, 52, 74, 74, 58, 58, 58, 49, 58, 58, 58, 58, 58, 58, 58, 58, 58, 58, 58, 58, 58,
    58, 58, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49
    };
    static final String sLarvalMajorVersion = "0";
    static final String sLarvalMinorVersion = "8";
    static final String sLarkMajorVersion = "1";
    static final String sLarkMinorVersion = "0 final beta";
    static final String sCopyright = "Copyright (c) 1997-98 Jane Example." +
        "\n All rights reserved; the right to use these class files for any purpose" +
        "\n is hereby granted to everyone.";

    /**
     * Bounds three things: the pooled attribute arrays, the return-state stack mPushedState, and
     * the starting capacity of mSaved.
     */
    static final int sScratchAttCount = 20;
    /**
     * One row per state and one column per input class. Each entry packs the next state in the low
     * byte and an sSL action index above it; a next state of 0 means the character is not allowed
     * there.
     */
    static short[][] sD = new short[227][128];
    /**
     * A distinct empty String. It is stored as the value for every name in mEmpty, and reader
     * compares sErrorMessages entries to it with equals to find states that have no message.
     */
    static final String sNullString = new String("");
    /**
     * Scratch character list that the static initializer rebuilds before each doGT call, naming
     * the input columns a group of states accepts.
     */
    static char[] sOS = new char[128];
    static final int sTextBufSize = 512;
    static final char[] sS = Lark.sS;

    /**
     * A transition t splits into next state = t & sStateMask and action = (t >> sSpecialShift) &
     * 0xFF; the initializer builds entries with the same shift.
     */
    static short sStateMask = 255;
    static short sSpecialMask = -256;
    static byte sSpecialShift = 8;
    /**
     * A hex reference with more than four digits is rejected before conversion, so &#x10000; is an
     * error while &#xFFFD; goes on to the range check.
     */
    static byte sMaxDigitsInHexCRef = 4;

    static final String sBadNest = "Encountered ";
    static final String sBadParenInCM = "Too many )'s in content-model.";
    static final String sBadRefEnd = "Entity ended in middle of markup.";
    static final String sBustedKW = "Error trying to match keyword ";
    static final String sCantGetURL = "Can't fetch external entity: ";
    static final String sCaseBotch = "Start/End tags differ only in case: ";
    static final String sDupeAttributeName = "Duplicate attribute name: ";
    static final String sEntityNesting = "Element does not end in the same entity that it started in.";
    static final String sExpected = " expected ";
    static final String sExtRefInAttr = "External entity reference in attribute value: &";
    static final String sFloatingMSE = "Stray ]]>.";
    static final String sGenEnd = "\n ...assumed ";
    static final String sHexCRefTooLong = "Too many digits in &#X... reference.";
    static final String sIllegalCharacter = "Non-Unicode character";
    static final String sLTInAttrVal = "Less-than in attribute value.";
    static final String sMaybeExternal = " - maybe declared externally?";
    static final String sMSinSubset = "INCLUDE/IGNORE section in internal DTD subset.";
    static final String sNonNameChar = "Invalid character in name";
    static final String sNoRoot = "No root element.";
    static final String sNoSuchEntity = "Undeclared entity '";
    static final String sNoTopLevelPE =
    "PE in internal subset not at top level.";
    static final String sNotOpened = " with no start-tag.";
    static final String sPEwithNDATA = " NDATA keyword in parameter entity declaration.";
    static final String sPITargetXML = "PI target cannot match 'xml'.";
    static final String sPrematureEOF = "End of document entitity before end of root element.";
    static final String sRecursiveRef = "Recursive entity reference.";
    static final String sRottenURL = "Can't parse external URL: [";
    static final String sTagsPastRoot = "Encountered start-tag after end of root element.";
    static final String sNoDTD = "Encountered root element with no DTD.";

    /**
     * Per-state flags ORed in by doGT: sNameStartMask where a state accepts name-start letters,
     * and sNameCMask where it accepts name characters. reader uses them to classify characters
     * above 0x7F.
     */
    static final byte[] sCharClasses = new byte[227];
    static final byte sNameCMask = 1;
    static final byte sNameStartMask = 2;

    /**
     * Merges the defaults declared in the current ATTLIST into those mElNames keeps for the
     * element. mSaved holds the element name at 0, followed by triples whose third member is a
     * default Text or null. A triple is added only if it has a default and its name is not already
     * a stored default (compared with ==), so an earlier default wins. New entries come first,
     * then all stored ones; with stored [a], an ATTLIST giving defaults to a and b yields [b, a].
     */
    private void rememberDefaults(Vector savedStrings, int savedSize) {
        int defaultCount = 0;
        String elName = (String) mSaved.elementAt(0);
        int i, j;
        Attribute[] defaults;
        Attribute[] newAtts;
        defaults = mElNames.getDefaults(elName);
        // One flag per triple: 7 saved items (name plus two triples) give a length of (7 - 1) / 3
        // = 2.
        boolean[] newDefault = new boolean[(savedSize - 1) / 3];
        for (i = 1; i < savedSize; i += 3) {
            int index = (i - 1) / 3;
            newDefault[index] = false;
            if (mSaved.elementAt(i + 2) != null) {
                defaultCount++;
                newDefault[index] = true;
                if (defaults != null) {
                    for (j = 0; j < defaults.length; j++) {
                        if (mSaved.elementAt(i) == defaults[j].name()) {
                            defaultCount--;
                            newDefault[index] = false;
                        }
                    }
                }
            }
        }
        // Stored defaults are always kept in full, so the result holds the new entries plus all
        // old ones.
        if (defaults != null) {
            defaultCount += defaults.length;
        }
        newAtts = new Attribute[defaultCount];
        int count = 0;
        for (i = 1; i < savedSize; i += 3) {
            if (newDefault[(i - 1) / 3]) {
                newAtts[count++] = new Attribute((String) mSaved.elementAt(i), (Text) mSaved.elementAt(i + 2));
            }
        }
        if (defaults != null) {
            for (j = 0; j < defaults.length; j++) {
                newAtts[count++] = defaults[j];
            }
        }
        mElNames.updateDefaults(elName, newAtts);
    }

    /**
     * mSavedStringCount is reset together with mSaved because actions index mSaved by that count.
     */
    private void clearSaved() {
        mSaved.removeAllElements();
        mSavedStringCount = 0;
    }

    public String toString() {
        return "Larval V" + sLarvalMajorVersion + "." +
            sLarvalMinorVersion + " " + sCopyright;
    }

    public void buildTree(boolean tf) {
        mBuildTree = tf;
    }

    /**
     * Validation needs external declarations, so while mValidate is set a request to turn this off
     * is ignored.
     */
    public void processExternalEntities(boolean tf) {
        if (mValidate) {
            tf = true;
        }
        mProcessExternalEntities = tf;
    }

    /**
     * Turning validation on or off both switch external entity processing on, and it stays on
     * after validate(false) until processExternalEntities(false) is called.
     */
    public void validate(boolean flag) {
        mValidate = flag;
        mProcessExternalEntities = true;
    }

    /**
     * Stores the current position on the entity so the handler can report it, marks the document
     * as not well-formed, and returns the handler's answer; true makes reader return null. Once
     * mWFError is set, most content callbacks stop firing while parsing goes on looking for
     * further errors.
     */
    private boolean complain(Handler h, String message, int xmlChar) {
        mCurrentEntity.setOffsets(mInputCharCount, mInputLineCount, mLineOffset);
        signalWFError();
        return h.doSyntaxError(mCurrentEntity, message, xmlChar);
    }

    private void signalWFError() {
        mWFError = true;
    }

    /**
     * State to return to when the external DTD subset ends. It is also stored in mPushedState[0],
     * and the end-of-input code compares the two to recognise that case.
     */
    int mStateBeforeDTD;
    /**
     * Fixed states the action code sets or tests: sDTDState is entered when the external subset
     * opens, sAfterDocState when the element stack empties, and sDoneElementContentState is pushed
     * by StartCMV. sInDocState gates text reporting at entity end and after PIs, and the two
     * attribute-value states are exempt from the entity-ended-in-markup error.
     */
    static final int sDTDState = 48;
    static final int sAfterDocState = 179;
    static final int sDoneElementContentState = 127;
    static final int sInDocState = 176;
    static final int sDQAValState = 174;
    static final int sSQAValState = 172;
    /**
     * reader compares Strings returned by checkAndAdd with ==, so its duplicate-attribute, default
     * and recursion checks match only when checkAndAdd hands back the same object for equal names.
     * mElNames also stores default attributes per element.
     */
    Namer mANames = new Namer(false);
    Namer mElNames = new Namer(true);
    Namer mEntNames = new Namer(false);
    String mDocumentName = "(Document Entity)";
    /**
     * mBuilding becomes true at the first start-tag, so the first element gets no parent and each
     * later one is linked to the element current at that moment.
     */
    boolean mBuildTree;
    boolean mBuilding;
    /**
     * Set by the first start-tag; end of input without it reports sNoRoot.
     */
    boolean mSawRoot;
    boolean mProcessExternalEntities;
    boolean mValidate;
    DTD mDTD;
    Validator mValidator;

    /**
     * Default keyword of the attribute declaration being read. ReportDefKWV sets it, and
     * ReportAttDeclV passes it to the DTD and clears it.
     */
    String mAttDefKW;
    static final String sImpliedKW = "#IMPLIED";
    static final String sRequiredKW = "#REQUIRED";
    static final String sFixedKW = "#FIXED";

    /**
     * mPEDecl marks an ENTITY declaration for a parameter entity. mInEntityVal marks a quoted
     * entity value, where only parameter references are expanded and character references are
     * replaced in place. mRefIsToPE marks a reference that began with %, and mInExternalDecls
     * means marked sections and nested PE references are allowed. mBypassedExternalDecls turns
     * undeclared-entity errors into warnings.
     */
    boolean mPEDecl;
    boolean mInEntityVal;
    boolean mWFError;
    boolean mRefIsToPE;
    boolean mInExternalDecls;
    boolean mBypassedExternalDecls;

    /**
     * mMarkedSectionDepth counts open INCLUDE/IGNORE sections, and mIgnoredSection is the depth at
     * which the outermost open IGNORE began, or -1 when declarations are live. IGNORE at depth 0
     * sets it to 0 and the depth to 1; a nested INCLUDE makes the depth 2; the two closings bring
     * it back to 0, which matches and resets it to -1.
     */
    int mMarkedSectionDepth;
    int mIgnoredSection = -1;

    /**
     * Keyword being matched: an index into sKW and the position of its next expected character.
     */
    int mKeyword;
    int mKeywordPos;
    /**
     * Characters saved since saving began; mSavedCharCount is the fill level. mThreshold is the
     * count at which reader doubles the buffer before appending: 511 for the first 512-char
     * buffer, then 1023.
     */
    char[] mCharBuf = new char[sTextBufSize];
    int mSavedCharCount;
    boolean mSaving;
    int mThreshold = sTextBufSize - 1;
    /**
     * Raw bytes of the document when readXML was given a byte array, so saved text from the
     * document entity can be referenced by offset.
     */
    byte[] mDocEntityBuffer;

    /**
     * Holds open element names (String) and opened entities (Entity) in nesting order. End tags
     * search it for their name, and the end of an entity pops its Entity.
     */
    Stack mStack = new Stack();
    /**
     * Names listed here are treated as empty: their start-tags are never pushed, so no end tag is
     * expected.
     */
    Hashtable mEmpty;
    /**
     * Internal tables map names to replacement chars, external ones to system IDs, split into
     * general and parameter entities. A name is stored only if neither table of its kind already
     * has it, so the first declaration wins.
     */
    Hashtable mInternalEntities = new Hashtable(100, 10);
    Hashtable mExternalTextEntities = new Hashtable(100, 10);
    Hashtable mInternalPEs = new Hashtable(100, 10);
    Hashtable mExternalPEs = new Hashtable(100, 10);

    /**
     * Entity being read. When a new entity opens, the position counters below are stored on the
     * old Entity with setOffsets and reset to zero; when it ends they are restored from that
     * Entity.
     */
    Entity mCurrentEntity;
    int mInputCharCount;
    int mInputLineCount = 1;
    int mLineOffset;
    /**
     * Return states for keyword matching, content-model nesting and the external subset;
     * mStateStackInd is the stack height. States taken from action operands are already shifted by
     * +127.
     */
    int[] mPushedState = new int[sScratchAttCount];
    int mStateStackInd;
    /**
     * Strings and Text values collected for the markup being parsed, in order. For a start-tag
     * this is the element name followed by name/value pairs; for an ATTLIST it is the element name
     * followed by triples.
     */
    Vector mSaved = new Vector(sScratchAttCount);
    int mSavedStringCount;
    /**
     * When set, text segments hold copies of their characters instead of only an offset and a
     * length.
     */
    boolean mSaveText;
    /**
     * Non-null while an attribute value is being read; currentText then directs all text into it.
     */
    Text mCurrentAttrVal;
    /**
     * Pooled attribute arrays indexed by size. The constructor fills sizes 1 to 19, and each is
     * reused for every tag of that size when no tree is built; slot 0 stays null.
     */
    Attribute[][] mScratchAttrs = new Attribute[sScratchAttCount][];
    int mState;

    Element mCurrentElement;
    /**
     * Offsets within the current entity of the last '<', the last '&' or '%', and the start of the
     * current text run. They are counted in characters after the counter has moved past the
     * marking character, hence the minus one where they are set.
     */
    int mLastLtOffset;
    int mLastAmpOffset;
    int mLastTextOffset;

    /**
     * Chooses where text goes: the open attribute value, nowhere when no tree is built, or the
     * element's last child when that is already a Text. Consecutive runs and references in content
     * therefore merge into one Text; otherwise a new Text is appended.
     */
    private Text currentText() {
        if (mCurrentAttrVal != null) {
            return mCurrentAttrVal;
        } else if (!mBuildTree) {
            return null;
        } else {
            Vector content = mCurrentElement.children();
            if (!content.isEmpty()) {
                Object endObject = content.lastElement();
                if (endObject instanceof Text) {
                    return (Text) endObject;
                }
            }
            Text retval = new Text();
            content.addElement(retval);
            return retval;
        }
    }

    /**
     * Shared setup for the public constructors. Pool slot i gets i empty Attributes, for i from 1
     * to 19. Empty-element names go into mEmpty only on first setup. Predefined entities go into
     * mInternalEntities as char arrays; because ReportInternalEntityV never replaces a name
     * already present, later declarations of these names are ignored.
     */
    private void constructor (String[] emptyElNames, String[] entities,
        String[] values) throws Exception {
        int i = 1;
        int k;
        do {
            mScratchAttrs[i] = new Attribute[i];
            for (k = 0; k < i; k++) {
                mScratchAttrs[i][k] = new Attribute((String) null, (String) null);
            }
        } while (++i < sScratchAttCount);
        if (emptyElNames != null && mEmpty == null) {
            mEmpty = new Hashtable(emptyElNames.length * 10, 10);
            for (k = 0; k < emptyElNames.length; k++) {
                mEmpty.put(emptyElNames[k], sNullString);
            }
        }
        if (entities != null) {
            if (values == null || entities.length != values.length) {
                throw new Exception(
                  "Entity Name and Value args don't match");
            } else {
                for (k = 0; k < entities.length; k++) {
                    char[] buf = values[k].toCharArray();
                    mInternalEntities.put(entities[k], buf);
                }
            }
        }
    }

    /**
     * Fills default transitions for a group of states. For each of the first limit states in table
     * (pairs of old-state and new-state bytes) and each of the first laLimit characters in
     * lookahead, it sets sD only where no transition exists yet, so sOCT entries and earlier calls
     * take precedence. It attaches the action byte from special and ORs mask into the old state's
     * class flags.
     */
    private static void doGT(String table, String special, int limit, char[] lookahead, int laLimit, byte mask) {
        int i;
        for (i = 0; i < limit; i++) {
            int oldState = byteFromString(table, i * 2);
            sCharClasses[oldState] |= mask;
            int j;
            for (j = 0; j < laLimit; j++) {
                char ch = lookahead[j];
                if (sD[oldState][ch] == 0) {
                    sD[oldState][ch] = (short) byteFromString(table, i * 2 + 1);
                    int action = byteFromString(special, i);
                    if (action != 0) {
                        sD[oldState][ch] |= action << sSpecialShift;
                    }
                }
            }
        }
    }

    /**
     * Legal XML characters below 0x80: tab, LF, CR and 0x20 to 0x7F. HashRefV checks small
     * character-reference values against it.
     */
    static boolean[] sIsChar;

    static {
        // Explicit transitions come first: 15 * 24 = 360 triples of from-state, input character
        // and to-state, each with its action byte. The doGT calls below fill only entries that are
        // still zero, so this order decides which transitions win.
        int i = 0;
        do {
            int from = byteFromString(sOCT, i * 3);
            int input = byteFromString(sOCT, i * 3 + 1);
            int to = byteFromString(sOCT, i * 3 + 2);
            sD[from][input] = (short) to;
            int action = byteFromString(sOCSI, i);
            if (action != 0) {
                sD[from][input] |= action << sSpecialShift;
            }
        } while (++i < 15 * 24);
        doGT(sST, sSI, 126, sS, 4, (byte) 0);
        i = 0;
        // Hex digits fill sOS: '0' to '9' at 0..9, 'a' to 'f' at 10..15 and 'A' to 'F' at 16..21,
        // 22 characters for the hex reference state.
        do {
            sOS[i] = (char) ('0' + i);
        } while (++i < 10);
        i = 0;
        do {
            sOS[0xA + i] = (char) ('a' + i);
            sOS[0xA + 0x6 + i] = (char) ('A' + i);
        } while (++i < 6);
        doGT(sHT, sHI, 1, sOS, 22, (byte) 0);

        // Clearing is harmless at this point because the earlier doGT calls passed a zero mask.
        int k = 0;
        do {
            sCharClasses[k] = 0;
        } while (++k < 227);

        // Letters a-z then A-Z fill sOS[0..51] for the name-start states.
        i = 0;
        do {
            sOS[i] = (char) ('a' + i);
            sOS[i + 26] = (char) ('A' + i);
        } while (++i < 26);
        doGT(sNST, sNSI, 24, sOS, 52, sNameStartMask);
        // Name characters add the ten digits and - . _ :, 66 in all.
        i = 0;
        do {
            sOS[i + 52] = (char) ('0' + i);
        } while (++i < 10);
        k = 52 + 10;
        sOS[k++] = '-';
        sOS[k++] = '.';
        sOS[k++] = '_';
        sOS[k++] = ':';
        doGT(sNCT, sNCI, 41, sOS, k, sNameCMask);
        // Dropping the last entry leaves 65 characters without ':' for the sEN states.
        k--;
        doGT(sEN, sENI, 2, sOS, k, (byte) 0);
        // Public-identifier characters are the letters, digits and the twelve punctuation marks
        // below, so k ends at 74.
        k = 52 + 10;
        sOS[k++] = '-';
        sOS[k++] = '\'';
        sOS[k++] = '(';
        sOS[k++] = ')';
        sOS[k++] = '+';
        sOS[k++] = ',';
        sOS[k++] = '.';
        sOS[k++] = '/';
        sOS[k++] = ':';
        sOS[k++] = '=';
        sOS[k++] = '?';
        sOS[k++] = ' ';
        doGT(sPub, sPubI, 2, sOS, k, (byte) 0);

        // Builds sIsChar and the list for the sDT states together: tab, LF, CR, then 0x20 to 0x7F,
        // 99 characters in all.
        sIsChar = new boolean[0x80];
        i = 0;
        do {
            sIsChar[i] = false;
        } while (++i < 0x80);
        sIsChar[0xD] = sIsChar[0xA] = sIsChar[9] = true;
        k = 0;
        sOS[k++] = 9;
        sOS[k++] = 10;
        sOS[k++] = 13;
        i = 0x20;
        do {
            sOS[k++] = (char) i;
            sIsChar[i] = true;
        } while (++i < 0x80);
        doGT(sDT, sDS, 29, sOS, k, (byte) 0);
    }

    /**
     * Main loop. Each iteration takes one character (or the one an action left in stuffit), pops
     * finished entities at end of input, classifies the character, takes the transition and
     * advances the position. It then runs the action list and saves the character when saving is
     * on. Returns the root Element when a tree was built and no well-formedness error occurred,
     * otherwise null; a handler returning true from a callback ends the loop.
     */
    private Element reader (Handler handler, XmlInputStream is) throws IOException, InterruptedException, Exception {
        StringBuffer errM = null;
        // A character an action wants processed next instead of reading input; 0 means none.
        // ReportReferenceV puts a space here after a parameter reference, and StuffCharV re-feeds
        // the current character.
        int stuffit = 0;
        boolean stop = false;
        // Push-stack height when the current content model began; PopCPV uses it to detect an
        // unmatched ')'.
        int baseForCPDepth = 0;
        // Receives an element's offsets while building the message for elements closed implicitly.
        int locator[] = new int[2];

        //prime the pump
        if (mCurrentElement == null) {
            // Without tree building this single Element is reused for every tag; with it, the
            // first start-tag replaces it by a fresh one.
            mCurrentElement = handler.element();
        }
        boolean continuing = true;

        while (continuing) {
            int xmlChar;
            if (stuffit == 0) {
                xmlChar = is.getXmlChar();
            } else {
                xmlChar = stuffit;
                stuffit = 0;
            }
            //have to try to pop entities on EOF
            while (xmlChar == -1 && mCurrentEntity.parent() != null) {
                // Flushes text gathered in the ending entity into the current Text: an offset-only
                // segment for plain content, and a copy of the saved characters when text is kept
                // or an attribute value is open.
                Text t = currentText();
                if (t != null) {
                    Segment sg;
                    if (mSaveText == false && mCurrentAttrVal == null) {
                        sg = new Segment(mCurrentEntity, mLastTextOffset,
                            mInputCharCount - mLastTextOffset);
                    } else {
                        sg = new Segment(mCurrentEntity, mLastTextOffset,
                            mSavedCharCount, mSavedCharCount, mCharBuf);
                    }
                    t.addSegment(sg);
                }
                // Pending character content is validated and reported before the entity is left,
                // but only in content state and with no earlier error.
                if (!mInEntityVal) {
                    mCurrentEntity.setOffsets(mInputCharCount, mInputLineCount, mLineOffset);
                    if (mState == sInDocState && !mWFError) {
                        if (mValidate && !mWFError) {
                            stop = mValidator.checkText(mCurrentEntity, mCurrentElement, mCharBuf, mSavedCharCount);
                        }
                        stop = stop || handler.doText(mCurrentEntity, mCurrentElement, mCharBuf, mSavedCharCount);
                    }
                }
                // Saved characters survive the end of a parameter entity, so a declaration that
                // spans its replacement text keeps what it has collected.
                if (!mCurrentEntity.isPE()) {
                    mSavedCharCount = 0;
                }
                // Returns to the parent's stream and the position it recorded when the child
                // opened, and pops the child's Entity from mStack.
                Entity oldE = mCurrentEntity;
                mCurrentEntity = mCurrentEntity.parent();
                is.close();
                is = mCurrentEntity.input();
                mLastTextOffset = mInputCharCount = mCurrentEntity.offset();
                mInputLineCount = mCurrentEntity.lineCount();
                mLineOffset = mCurrentEntity.lineOffset();
                mStack.pop();

                // The end of a parameter entity outside an entity value is fed in as a space, just
                // as a space follows its reference.
                if (oldE.isPE() && !mInEntityVal) {
                    xmlChar = 0x20;
                } else {
                    xmlChar = is.getXmlChar();
                }

                // The external DTD subset has ended when only the pre-DTD state is pushed and the
                // document entity is current again, so parsing resumes there. Otherwise, a general
                // entity that ends after the root started, outside content and attribute values,
                // is reported as ending inside markup.
                if (mState == sDTDState && mStateStackInd == 1 &&
                    mPushedState[0] == mStateBeforeDTD
                    && mCurrentEntity.parent() == null) {
                    mStateStackInd = 0;
                    mState = mStateBeforeDTD;
                } else if (!oldE.isPE() && mSawRoot &&
                    mState != sSQAValState &&
                    mState != sDQAValState &&
                    mState != sInDocState &&
                    complain(handler, sBadRefEnd, 0x20)) {
                    return null;
                }
            }
            // End of the document entity: no start-tag, or elements still open, are
            // well-formedness errors, and validation finishes only for an error-free document.
            if (xmlChar == -1) {
                if (!mSawRoot) {
                    handler.doSyntaxError(mCurrentEntity, sNoRoot, 0x20);
                    signalWFError();
                } else if (!mStack.empty()) {
                    handler.doSyntaxError(mCurrentEntity, sPrematureEOF, 0x20);
                    signalWFError();
                }
                if (mValidate && !mWFError) {
                    mDTD.doneDocument(handler);
                }
                break;
            }

            // Characters above 0x7F are folded into the 128 columns. In states without class
            // flags, surrogates, 0xFFFE and 0xFFFF go to column 1 and others to column 126. Name
            // characters go to column 49 and name-start characters to column 97 where the state
            // allows them; anything else goes to column 0.
            int ch = xmlChar;
            if (xmlChar > 0x7F) {
                byte cclass = sCharClasses[mState];
                if (cclass == 0) {
                    if ((xmlChar > 0xD7FF && xmlChar < 0xE000) ||
                        (xmlChar == 0xFFFE) ||
                        (xmlChar == 0xFFFF)) {
                        ch = 1;
                    } else {
                        ch = 126;
                    }
                } else if ((cclass & sNameCMask) != 0 && CharClasses.isNameC((char) xmlChar)) {
                    ch = 49;
                } else if ((cclass & sNameStartMask) != 0 && CharClasses.isNameStart((char) xmlChar)) {
                    ch = 97;
                } else {
                    ch = 0;
                }
            }
            // A zero next state means the character is not allowed here.
            short transition = sD[mState][ch];
            int nextState = transition & sStateMask;
            int action = (transition >> sSpecialShift) & 0xFF;
            // Message choice: column 1 from a non-ASCII character means an illegal character; an
            // ASCII character or any other nonzero column takes the state's message; column 0 from
            // non-ASCII means a bad name character.
            if (nextState == 0) {
                String msg;
                if (xmlChar > 0x7F && ch == 1) {
                    msg = sIllegalCharacter;
                } else if (xmlChar <= 0x7F || ch != 0) {
                    int i = mState;
                    while (sErrorMessages[i].equals(sNullString)) {
                        --i;
                    }
                    msg = sErrorMessages[i];
                } else {
                    msg = sNonNameChar;
                }
                // Recovery starts from the outermost pushed state, jumps to its fallback and drops
                // everything collected, so the next character begins fresh.
                if (mStateStackInd > 0) {
                    mState = mPushedState[0];
                }
                nextState = sFB[mState] + 127;
                mSaving = false;
                clearSaved();
                mSavedCharCount = 0;
                mStateStackInd = 0;
                if (complain(handler, msg, xmlChar)) {
                    return null;
                }
            }
            // Counters advance for every character taken: LF starts a new line at column 0, CR
            // leaves the column unchanged, and anything else moves it on by one.
            mState = nextState;
            mInputCharCount++;
            if (xmlChar == 0xA) {
                mInputLineCount++;
                mLineOffset = 0;
            } else if (xmlChar != 0xD) {
                mLineOffset++;
            }

            // Actions set this to turn saving on after this character, so the character that
            // triggers it is not itself saved.
            boolean startedSaving = false;

            // Codes run until the list ends, which breaks to the label, or until a code sets stop;
            // only the latter reaches continuing = false and ends the main loop.
            ActionList:
            if (action != 0) {
                byte[] actionList = sSL[action];
                int offset = 0;
                do {
                    if (offset >= actionList.length) {
                        break ActionList;
                    }
                    byte actionCode = actionList[offset++];
                    switch (actionCode) {
                    // Replacement character from a predefined reference, given as the next list
                    // byte. In an entity value the reference is left as typed. Otherwise it
                    // becomes one text character: a segment from the '&' to here, holding that
                    // byte when text is kept. The character is reported, and saving restarts after
                    // it.
                    case CharRefV: {
                        if (mInEntityVal) {
                            offset++;
                            break;
                        }
                        mCharBuf[0] = (char) actionList[offset];
                        Text t = currentText();
                        if (t != null) {
                            Segment sg;
                            if (mSaveText == false && mCurrentAttrVal == null) {
                                sg = new Segment(mCurrentEntity, mLastAmpOffset,
                                    mInputCharCount - mLastAmpOffset);
                            } else {
                                sg = new Segment(mCurrentEntity, mLastAmpOffset,
                                    mInputCharCount - mLastAmpOffset, 1, actionList, offset);
                            }
                            t.addSegment(sg);
                        }
                        if (mCurrentAttrVal == null && !mWFError) {
                            stop = handler.doText(mCurrentEntity, mCurrentElement, mCharBuf, 1);
                        }
                        offset++;
                        mLastTextOffset = mInputCharCount;
                        startedSaving = true;
                        mSavedCharCount = 0;
                        mSaving = false;
                        break;
                    }

                    // Saving begins with the next character, and the text run is marked as
                    // starting after this one.
                    case ColdStartV:
                        startedSaving = true;
                        mLastTextOffset = mInputCharCount;
                        break;

                    // Notation declarations are passed on only outside IGNORE sections, with the
                    // column set one back from the counter.
                    case DeclareNotationV:
                        if (mIgnoredSection == -1) {
                            mCurrentEntity.setOffsets(mInputCharCount, mInputLineCount, mLineOffset - 1);
                            if (mValidate && !mWFError) {
                                mDTD.declareNotation(mCurrentEntity, mSaved);
                            }
                        }
                        clearSaved();
                        break;

                    // NDATA in a parameter entity declaration is an error; otherwise the first
                    // three saved strings describe the unparsed entity for the handler and, when
                    // validating, the DTD.
                    case DeclareUnparsedV:
                        if (mPEDecl) {
                            stop = complain(handler, sPEwithNDATA, 0x20);
                        } else if (mIgnoredSection == -1) {
                            mCurrentEntity.setOffsets(mInputCharCount, mInputLineCount, mLineOffset - 1);
                            if (!mWFError) {
                                stop = handler.doSystemBinaryEntity(mCurrentEntity,
                                        (String) mSaved.elementAt(0),
                                        (String) mSaved.elementAt(1),
                                        (String) mSaved.elementAt(2));
                                if (mValidate) {
                                    mDTD.declareUnparsed(mCurrentEntity, mSaved, handler);
                                }
                            }
                        }
                        clearSaved();
                        break;

                    // Element declarations reach the DTD only when validating, error-free and
                    // outside IGNORE sections, but the collected strings are always cleared.
                    case DoANYV:
                        if (mValidate && !mWFError && mIgnoredSection == -1) {
                            mDTD.recordANY((String) mSaved.elementAt(0));
                        }
                        clearSaved();
                        break;

                    case DoEMPTYV:
                        if (mValidate && !mWFError && mIgnoredSection == -1) {
                            mDTD.recordEMPTY((String) mSaved.elementAt(0));
                        }
                        clearSaved();
                        break;

                    case DoMixedV:
                        if (mValidate && !mWFError && mIgnoredSection == -1) {
                            mDTD.recordMixed(mSaved);
                        }
                        clearSaved();
                        break;

                    // Closes the attribute value. Remaining saved characters become a copied
                    // segment, the Text joins mSaved after its name, and the null mCurrentAttrVal
                    // sends later text back to element content.
                    case EndAttrValV:
                        if (mSavedCharCount > 0) {
                            Segment sg = new Segment(mCurrentEntity, mLastTextOffset,
                                mSavedCharCount, mSavedCharCount, mCharBuf);
                            mCurrentAttrVal.addSegment(sg);
                        }
                        mSaving = false;
                        mSaved.addElement(mCurrentAttrVal);
                        mSavedCharCount = 0;
                        mSavedStringCount++;
                        mCurrentAttrVal = null;
                        break;

                    // Attribute names go through mANames and element names through mElNames before
                    // joining mSaved, so tag code can compare them by reference.
                    case EndAttributeV:
                        mSaving = false;
                        mSaved.addElement(mANames.checkAndAdd(mCharBuf, mSavedCharCount));
                        mSavedCharCount = 0;
                        mSavedStringCount++;
                        break;

                    // A DTD that passes doneDTD without asking to stop yields the Validator used
                    // for tags and text.
                    case EndDTDV:
                        if (mValidate && !mWFError && !(stop = mDTD.doneDTD(mCurrentEntity, handler))) {
                            mValidator = mDTD.validator(handler);
                        }
                        break;

                    case EndGIV:
                        mSaving = false;
                        mSaved.addElement(mElNames.checkAndAdd(mCharBuf, mSavedCharCount));
                        mSavedCharCount = 0;
                        mSavedStringCount++;
                        break;

                    // Saves the buffered characters as a plain String, used for values that are
                    // not names.
                    case EndSaveV: {
                        mSaving = false;
                        mSaved.addElement(new String(mCharBuf, 0, mSavedCharCount));
                        mSavedCharCount = 0;
                        mSavedStringCount++;
                        break;
                    }

                    case EnterAttrValV:
                        mCurrentAttrVal = new Text();
                        break;

                    case EnterEntValV:
                        mInEntityVal = true;
                        break;

                    // Only the outermost IGNORE records its depth, so sections nested inside it
                    // stay ignored until it closes. Both section kinds are errors outside external
                    // declarations.
                    case EnterIgnoredMSV:
                        if (!mInExternalDecls) {
                            stop = complain(handler, sMSinSubset, 0x20);
                        }
                        if (mIgnoredSection == -1) {
                            mIgnoredSection = mMarkedSectionDepth;
                        }
                        mMarkedSectionDepth++;
                        break;

                    case EnterIncludedMSV:
                        if (!mInExternalDecls) {
                            stop = complain(handler, sMSinSubset, 0x20);
                        }
                        mMarkedSectionDepth++;
                        break;

                    case FloatingMSEV:
                        stop = complain(handler, sFloatingMSE, 0x20);
                        break;

                    // The strings after index 0 are keyword/value pairs: the keyword at 1 decides
                    // whether the value at 2 is the encoding or standalone, and a second pair puts
                    // standalone at 4. Standalone loses its last character, and the version is
                    // always reported as "1.0".
                    case GotXMLDV: {
                        String version = "1.0";
                        String encoding = null;
                        String standalone = null;
                        if (mSavedStringCount > 1) {
                            if (((String) mSaved.elementAt(1)).equals("encoding")) {
                                encoding = (String) mSaved.elementAt(2);
                            } else {
                                standalone = (String) mSaved.elementAt(2);
                            }
                        }
                        if (mSavedStringCount > 3) {
                            standalone = (String) mSaved.elementAt(4);
                        }
                        if (standalone != null) {
                            standalone = standalone.substring(0, standalone.length() - 1);
                        }
                        clearSaved();
                        stop = handler.doXmlDeclaration(version, encoding, standalone);
                        break;
                    }

                    // Converts a numeric reference whose digits sit in mCharBuf, starting after
                    // the '#' at ampIndex. Outside an entity value the buffer starts at '#': "#65"
                    // gives 6 then 65. "#x41" has two hex digits, within the limit, and gives 0x41
                    // = 65. Inside a value the reference ends the buffer and the closing character
                    // is not saved yet, hence the +2: with "ab&#65" and a distance of 5 from '&',
                    // ampIndex = 6 - 5 + 2 = 3, the '#'.
                    case HashRefV: {
                        int ampIndex;
                        if (mInEntityVal) {
                            ampIndex = mSavedCharCount - (mInputCharCount - mLastAmpOffset);
                            ampIndex += 2;
                        } else {
                            ampIndex = 0;
                        }
                        // the character reference value replaces xmlChar, which is what gets saved below
                        if (mCharBuf[ampIndex + 1] != 'x') {
                            xmlChar = 0;
                            for (int i = 1; ampIndex + i < mSavedCharCount && xmlChar <= 0xFFFF; i++) {
                                xmlChar = xmlChar * 10 + Character.digit(mCharBuf[ampIndex + i], 10);
                            }
                        } else if (mSavedCharCount - (ampIndex + 2) <= sMaxDigitsInHexCRef) {
                            xmlChar = 0;
                            for (int i = 2; ampIndex + i < mSavedCharCount; i++) {
                                xmlChar = xmlChar * 0x10 + Character.digit(mCharBuf[ampIndex + i], 0x10);
                            }
                        } else {
                            stop = complain(handler, sHexCRefTooLong, xmlChar);
                            xmlChar = 0;
                        }
                        // Rejects control characters below 0x20 other than tab, LF and CR,
                        // surrogates, 0xFFFE and anything from 0xFFFF up; the capped decimal loop
                        // keeps oversized values in that last range.
                        if ((xmlChar < 0x80 && !sIsChar[xmlChar])
                            || (xmlChar > 0xD7FF && xmlChar < 0xE000)
                            || xmlChar == 0xFFFE || xmlChar >= 0xFFFF) {
                            stop = complain(handler, sIllegalCharacter, xmlChar);
                        }

                        // Inside an entity value the reference text is cut from the buffer and one
                        // slot is reserved: "ab&#65" goes from 6 to 6 - 5 + 1 = 2, and the saving
                        // step then appends 'A', giving "abA".
                        if (mInEntityVal) {
                            mSavedCharCount -= (mInputCharCount - mLastAmpOffset);
                            mSavedCharCount++;
                            break;
                        }
                        Text t = currentText();
                        mCharBuf[0] = (char) xmlChar;
                        if (t != null) {
                            Segment sg;
                            if (mSaveText == false && mCurrentAttrVal == null) {
                                sg = new Segment(mCurrentEntity, mLastAmpOffset,
                                    mInputCharCount - mLastAmpOffset);
                            } else {
                                char[] cr = new char[1];
                                cr[0] = (char) xmlChar;
                                sg = new Segment(mCurrentEntity, mLastAmpOffset,
                                    mInputCharCount - mLastAmpOffset,
                                    1, cr, 0);
                            }
                            t.addSegment(sg);
                        }

                        if (mCurrentAttrVal == null && !mWFError) {
                            stop = handler.doText(mCurrentEntity, mCurrentElement, mCharBuf, 1);
                        }

                        // When saving was on it is restarted from the next character, so the
                        // character just read is not kept.
                        mSavedCharCount = 0;
                        if (mSaving) {
                            mSaving = false;
                            startedSaving = true;
                        }
                        break;
                    }

                    // Saves the current character at once and keeps saving the following ones.
                    case HotStartV:
                        mCharBuf[mSavedCharCount++] = (char) xmlChar;
                        startedSaving = true;
                        break;

                    // Compares the character with the keyword's next one. A mismatch recovers as a
                    // failed transition does; reaching the keyword's end returns to the state
                    // KeywordV pushed.
                    case InKWV:
                        if (xmlChar != (sKW[mKeyword]).charAt(mKeywordPos++)) {
                            stop = complain(handler, sBustedKW + sKW[mKeyword], xmlChar);
                            if (mStateStackInd > 0) {
                                mState = mPushedState[0];
                            }
                            mState = sFB[mState] + 127;
                            clearSaved();
                            mSavedCharCount = 0;
                            mStateStackInd = 0;
                        } else if (mKeywordPos >= sKW[mKeyword].length()) {
                            mState = mPushedState[--mStateStackInd];
                        }
                        break;

                    // Operands: keyword index, return state (stored minus 127) and the starting
                    // position within the keyword.
                    case KeywordV:
                        mKeyword = actionList[offset++];
                        mPushedState[mStateStackInd++] = actionList[offset++] + 127;
                        mKeywordPos = actionList[offset++];
                        break;

                    // A close with no open section is a stray ]]>; leaving the depth at which
                    // IGNORE began makes declarations live again.
                    case LeaveMarkedSectV:
                        if (mMarkedSectionDepth == 0) {
                            stop = complain(handler, sFloatingMSE, 0x20);
                        } else {
                            mMarkedSectionDepth--;
                            if (mIgnoredSection == mMarkedSectionDepth) {
                                mIgnoredSection = -1;
                            }
                        }
                        break;

                    // Minus one because the counter already moved past the '&'.
                    case MarkAmpV:
                        mLastAmpOffset = mInputCharCount - 1;
                        break;

                    case MarkConnectorV:
                        if (mValidate && !mWFError && mIgnoredSection == -1) {
                            mDTD.markConnector(xmlChar);
                        }
                        break;

                    // A '<' inside an attribute value is an error and does not move the tag-start
                    // offset.
                    case MarkLtV:
                        if (mCurrentAttrVal != null) {
                            stop = complain(handler, sLTInAttrVal, 0x20);
                        } else {
                            mLastLtOffset = mInputCharCount - 1;
                        }
                        break;

                    // A '%' reference inside a declaration is allowed only in external
                    // declarations; MarkPcAtTopLevelV is the form accepted everywhere.
                    case MarkPCV:
                        mRefIsToPE = true;
                        mLastAmpOffset = mInputCharCount - 1;
                        if (!mInExternalDecls) {
                            stop = complain(handler, sNoTopLevelPE, xmlChar);
                        }
                        break;

                    case MarkPcAtTopLevelV:
                        mRefIsToPE = true;
                        mLastAmpOffset = mInputCharCount - 1;
                        break;

                    // Occurrence indicators go to the DTD with the collected strings, which are
                    // cleared only in that case.
                    case MarkRepV:
                        if (mValidate && !mWFError && mIgnoredSection == -1) {
                            mDTD.markRep(mSaved, xmlChar);
                            clearSaved();
                        }
                        break;

                    // Does nothing when nothing is pushed.
                    case PopV:
                        if (mStateStackInd > 0) {
                            mState = mPushedState[--mStateStackInd];
                        }
                        break;

                    // Inside IGNORE the pop happens without the DTD or a depth check. Otherwise
                    // StartCMV set the base at the height it found, say 0, and pushed to 1; a ')'
                    // that drops to 0 returns to the pushed state, and one more drops to -1, below
                    // the base, and is reported.
                    case PopCPV:
                        if (mIgnoredSection != -1) {
                            clearSaved();
                            mState = mPushedState[--mStateStackInd];
                            break;
                        }
                        --mStateStackInd;

                        if (mStateStackInd < baseForCPDepth) {
                            stop = complain(handler, sBadParenInCM, xmlChar);
                        } else {
                            if (mValidate && !mWFError) {
                                mDTD.endCP(mSaved);
                            }
                            clearSaved();
                            mState = mPushedState[mStateStackInd];
                        }
                        break;

                    // The pushed state is the operand plus 127.
                    case PushV:
                        mPushedState[mStateStackInd++] = actionList[offset++] + 127;
                        break;

                    // Pads the current name/type/default triple with a null default when none was
                    // saved, keeping the layout rememberDefaults and the DTD read. An element name
                    // plus one name and type is 3 strings; (3 - 1) % 3 = 2, so a null is added.
                    case ReportAttDeclV:
                        if (mIgnoredSection == -1) {
                            if ((mSavedStringCount - 1) % 3 != 0) {
                                mSaved.addElement(null);
                                mSavedStringCount++;
                            }

                            if (mValidate && !mWFError) {
                                mCurrentEntity.setOffsets(mLastLtOffset, mInputLineCount, mLineOffset);
                                mDTD.recordAttDecl(mSaved, mCurrentEntity, handler, mAttDefKW);
                                mAttDefKW = null;
                            }
                        }
                        break;

                    // The handler gets a copy of the collected strings, and the defaults are
                    // merged before mSaved is cleared.
                    case ReportAttlistV:
                        if (mIgnoredSection == -1) {
                            mCurrentEntity.setOffsets(mLastLtOffset, mInputLineCount, mLineOffset);
                            Object[] attlist = new Object[mSavedStringCount];
                            for (int i = 0; i < mSavedStringCount; i++) {
                                attlist[i] = mSaved.elementAt(i);
                            }
                            if (!mWFError) {
                                stop = handler.doAttlist(mCurrentEntity, attlist);
                            }
                            rememberDefaults(mSaved, mSavedStringCount);
                        }
                        clearSaved();
                        break;

                    // mCharBuf[0] is the keyword's first saved letter. When validating, every
                    // keyword except #FIXED gets a null default slot here, while #FIXED leaves the
                    // slot for a later value. Saving stops in both cases.
                    case ReportDefKWV:
                        if (mValidate) {
                            switch (mCharBuf[0]) {
                            case 'F':
                                mAttDefKW = sFixedKW;
                                break;
                            case 'I':
                                mAttDefKW = sImpliedKW;
                                break;
                            case 'R':
                                mAttDefKW = sRequiredKW;
                                break;
                            default:
                                break;
                            }
                            if (mAttDefKW != sFixedKW) {
                                mSaved.addElement(null);
                                mSavedStringCount++;
                            }
                        }
                        mSaving = false;
                        mSavedCharCount = 0;
                        break;

                    // One saved string is the name only, two add a system ID, and three add a
                    // public ID then a system ID.
                    case ReportDoctypeV:
                        mCurrentEntity.setOffsets(mInputCharCount, mInputLineCount, mLineOffset);
                        if (!mWFError) {
                            String sysID = null;
                            String docType = (String) mSaved.elementAt(0);
                            switch (mSavedStringCount) {
                            case 1:
                                stop = handler.doDoctype(mCurrentEntity, docType, null, null);
                                break;
                            case 2:
                                sysID = (String) mSaved.elementAt(1);
                                stop = handler.doDoctype(mCurrentEntity, docType, null, sysID);
                                break;
                            case 3:
                                sysID = (String) mSaved.elementAt(2);
                                stop = handler.doDoctype(mCurrentEntity, docType,
                                    (String) mSaved.elementAt(1), sysID);
                                break;
                            default:
                                break;
                            }
                            if (mValidate && !mWFError) {
                                mDTD = new DTD(docType);
                            }
                            // A system ID opens the external subset at once. The current state is
                            // kept in mPushedState[0] and mStateBeforeDTD, and reader switches to
                            // the DTD state; the end-of-input code later comes back here. When
                            // external entities are off, the subset is only marked as bypassed.
                            if (sysID != null) {
                                if (!mProcessExternalEntities) {
                                    mBypassedExternalDecls = true;
                                } else {
                                    errM = null;
                                    URL url = null;
                                    try {
                                        url = new URL(mCurrentEntity.baseURL(), sysID);
                                        is = new XmlInputStream(url.openStream());
                                    } catch (MalformedURLException mue) {
                                        errM = new StringBuffer(sRottenURL).append(sysID).append("]");
                                    } catch (IOException ioe) {
                                        errM = new StringBuffer(sCantGetURL).append(sysID);
                                    }
                                    if (errM != null) {
                                        stop = handler.doSyntaxError(mCurrentEntity, errM.toString(), xmlChar);
                                        signalWFError();
                                    } else {
                                        mInputCharCount = 0;
                                        mInputLineCount = 1;
                                        mLineOffset = 0;
                                        mCurrentEntity = new Entity(true, is, null, sysID,
                                            mCurrentEntity, true, url);
                                        mPushedState[0] = mStateBeforeDTD = mState;
                                        mInExternalDecls = true;
                                        mStateStackInd = 1;
                                        mState = sDTDState;
                                        mStack.push(mCurrentEntity);
                                    }
                                }
                            }
                        }
                        clearSaved();
                        break;

                    // Stack.search gives the 1-based distance of the name from the top, or -1 when
                    // it is absent.
                    case ReportETagV: {
                        mCurrentEntity.setOffsets(mInputCharCount, mInputLineCount, mLineOffset);
                        String thisTag = (String) mSaved.elementAt(0);
                        clearSaved();
                        int depth = mStack.search(thisTag);
                        // Matching end tag: the element closes at this offset, is checked and
                        // reported, and the tree moves up one level; an empty stack ends the
                        // document.
                        if (depth == 1) {
                            mStack.pop();
                            mLastTextOffset = mInputCharCount;
                            mCurrentElement.setOffsets(-1, mInputCharCount);
                            mCurrentElement.setType(thisTag);
                            if (mValidate && !mWFError) {
                                stop = mValidator.checkEndTag(mCurrentEntity, mCurrentElement);
                            }
                            if (!mWFError) {
                                stop = stop || handler.doETag(mCurrentEntity, mCurrentElement);
                            }

                            Element temp;
                            if (mBuildTree && (temp = mCurrentElement.parent()) != null) {
                                mCurrentElement = temp;
                            }

                            if (mStack.empty()) {
                                mState = sAfterDocState;
                            } else {
                                startedSaving = true;
                            }
                            break;
                        }
                        // Mismatch cases, tried in order: same name in another case, which pops
                        // it; an entity on top, meaning the element began in another entity, where
                        // entities are popped down to the nearest name; an open element further
                        // down; or no such element.
                        if (!mStack.empty() && mStack.peek() instanceof String
                              && thisTag.equalsIgnoreCase((String) mStack.peek())) {
                            errM = new StringBuffer(sCaseBotch).append((String) mStack.pop()).append("/")
                                .append(thisTag);
                        } else if (!mStack.empty() && mStack.peek() instanceof Entity) {
                            while (!mStack.empty() && !(mStack.peek() instanceof String)) {
                                mStack.pop();
                            }
                            errM = new StringBuffer(sEntityNesting);
                            mStack.search(thisTag);
                        } else if (depth > 1) {
                            errM = new StringBuffer(sBadNest).append("</").append(thisTag).append(">")
                                .append(sExpected).append("</").append((String) mStack.peek()).append(">");
                            for (int j = 1; j < depth; j++) {
                                errM = errM.append(sGenEnd).append("</").append((String) mStack.pop()).append(">");
                                if (mBuildTree) {
                                    mCurrentElement.offsets(locator);
                                    errM = errM.append(" (start offset: " + locator[0] + ", ")
                                        .append("line " + mCurrentElement.startedOnLine());
                                }
                                Element temp;
                                if (mBuildTree && (temp = mCurrentElement.parent()) != null) {
                                    mCurrentElement = temp;
                                }
                            }
                            mStack.pop();
                            if (mBuildTree && mCurrentElement.parent() != null) {
                                mCurrentElement = mCurrentElement.parent();
                            }
                            if (mStack.empty()) {
                                mState = sAfterDocState;
                            }
                        } else if (depth == -1) {
                            errM = new StringBuffer(sBadNest).append("</").append(thisTag).append(">")
                                .append(sNotOpened);
                        }
                        stop = handler.doSyntaxError(mCurrentEntity, errM.toString(), 0x20);
                        signalWFError();
                        break;
                    }

                    // The name and the value are the last two saved strings. The value is stored
                    // only if no entity of that kind already has the name, and both strings are
                    // then removed, so any earlier saved strings stay in place.
                    case ReportInternalEntityV: {
                        if (mIgnoredSection != -1) {
                            mInEntityVal = false;
                            clearSaved();
                            break;
                        }
                        int replindex = mSavedStringCount - 1, nameindex = mSavedStringCount - 2;
                        char[] buffer = ((String) (mSaved.elementAt(replindex))).toCharArray();
                        mCurrentEntity.setOffsets(mInputCharCount, mInputLineCount, mLineOffset);
                        mInEntityVal = false;
                        if (!mWFError) {
                            stop = handler.doInternalEntity(mCurrentEntity, (String) mSaved.elementAt(nameindex), buffer);
                        }
                        String entityname = (String) mSaved.elementAt(nameindex);
                        if (mPEDecl) {
                            if (mInternalPEs.get(entityname) == null
                                && mExternalPEs.get(entityname) == null) {
                                mInternalPEs.put(entityname, buffer);
                            }
                        } else {
                            if (mInternalEntities.get(entityname) == null
                                && mExternalTextEntities.get(entityname) == null) {
                                mInternalEntities.put((String) mSaved.elementAt(nameindex), buffer);
                            }
                        }
                        mPEDecl = false;
                        mSaved.removeElementAt(replindex);
                        mSaved.removeElementAt(nameindex);
                        mSavedStringCount -= 2;
                        break;
                    }

                    // A PI named "xml" is an error unless it is the text declaration of an
                    // external entity; a text declaration is not reported as a PI.
                    case ReportPIV: {
                        String piData = null;
                        String piTarget = (String) mSaved.elementAt(0);
                        // A text declaration may begin an external entity or the external DTD;
                        // in a parameter entity, after the space that its reference adds.
                        int textDeclOffset = (mCurrentEntity.isPE() && mCurrentEntity.name() != null) ? 1 : 0;
                        boolean textDecl = piTarget.equals("xml") && mLastLtOffset == textDeclOffset &&
                                mCurrentEntity.isExternal() && mCurrentEntity.parent() != null;
                        if (piTarget.equalsIgnoreCase("xml") && !textDecl) {
                            stop = complain(handler, sPITargetXML, 0x20);
                        }
                        // The last saved character is left out of the PI data.
                        if (mSavedCharCount > 0) {
                            piData = new String(mCharBuf, 0, mSavedCharCount - 1);
                        }
                        mCurrentEntity.setOffsets(mInputCharCount, mInputLineCount, mLineOffset);
                        if (!mWFError && !textDecl) {
                            stop = stop || handler.doPI(mCurrentEntity, piTarget, piData);
                        }
                        mSavedCharCount = 0;
                        clearSaved();
                        mSaving = false;
                        if (mState == sInDocState) {
                            startedSaving = true;
                            mLastTextOffset = mInputCharCount;
                        }
                        break;
                    }

                    // Resolves an entity reference. Inside an entity value only parameter
                    // references are expanded; general ones stay as typed. The name is cut from
                    // the end of the buffer: "%pe;" with '%' at 10 is distance 4 at the ';', so
                    // the name length is 4 - 2 = 2, and a buffer "ab%pe" shrinks to 5 - 4 + 1 = 2.
                    case ReportReferenceV: {
                        boolean notOpened = false;
                        String entityName;
                        if (mInEntityVal) {
                            if (!mRefIsToPE) {
                                break;
                            }
                            int refNameLength = (mInputCharCount - mLastAmpOffset) - 2;
                            char[] chars = new char[refNameLength];
                            for (int k = 0; k < refNameLength; k++) {
                                chars[k] = mCharBuf[k + mSavedCharCount - refNameLength];
                            }
                            entityName = mEntNames.checkAndAdd(chars, refNameLength);
                            mSavedCharCount -= (mInputCharCount - mLastAmpOffset);
                            ++mSavedCharCount;
                        } else {
                            entityName = mEntNames.checkAndAdd(mCharBuf, mSavedCharCount);
                        }

                        // Walks the chain of open entities; a name matching any of them is a
                        // recursive reference and is not opened.
                        for (Entity finger = mCurrentEntity; finger != null; finger = finger.parent()) {
                            if (entityName == finger.name()) {
                                stop = stop ||
                                    handler.doSyntaxError(mCurrentEntity, sRecursiveRef, 0x20);
                                signalWFError();
                                notOpened = true;
                            }
                        }
                        if (!notOpened) {
                            mCurrentEntity.setOffsets(mLastAmpOffset, mInputLineCount, mLineOffset - (mInputCharCount - mLastAmpOffset));
                            char[] rep;
                            String systemID;
                            Hashtable internal, external;
                            if (mRefIsToPE) {
                                internal = mInternalPEs;
                                external = mExternalPEs;
                            } else {
                                internal = mInternalEntities;
                                external = mExternalTextEntities;
                            }

                            // An internal entity is read from its replacement chars as a new
                            // Entity; the current position is saved first so it can be restored
                            // when that entity ends.
                            if ((rep = (char[]) internal.get(entityName)) != null) {
                                if (!mWFError) {
                                    stop = handler.doEntityReference(mCurrentEntity, entityName);
                                }
                                mCurrentEntity.setOffsets(mInputCharCount, mInputLineCount, mLineOffset);
                                mInputCharCount = 0;
                                mInputLineCount = 1;
                                mLineOffset = 0;
                                is = new XmlInputStream(rep);
                                mCurrentEntity = new Entity(false, is, entityName,
                                   "Internal: (" + entityName + ")",
                                    mCurrentEntity, mRefIsToPE, mCurrentEntity.baseURL());
                            } else if ((systemID = (String) external.get(entityName)) != null) {
                                if (!mWFError) {
                                    stop = handler.doEntityReference(mCurrentEntity, entityName);
                                }
                                mCurrentEntity.setOffsets(mInputCharCount, mInputLineCount, mLineOffset);

                                if (mCurrentAttrVal != null) {
                                    errM = new StringBuffer(sExtRefInAttr).append(entityName).append(";");
                                    stop = handler.doSyntaxError(mCurrentEntity, errM.toString(), 0x20);
                                    signalWFError();
                                    notOpened = true;
                                } else {
                                    URL url = null;
                                    if (mProcessExternalEntities) {
                                        errM = null;
                                        try {
                                            url = new URL(mCurrentEntity.baseURL(), systemID);
                                            is = new XmlInputStream(url.openStream());
                                        } catch (MalformedURLException mue) {
                                            errM = new StringBuffer(sRottenURL).append(systemID);
                                        } catch (IOException ioe) {
                                            errM = new StringBuffer(sCantGetURL).append(systemID);
                                        }
                                        if (errM != null) {
                                            stop = handler.doSyntaxError(mCurrentEntity, errM.toString(), 0x20);
                                            signalWFError();
                                            notOpened = true;
                                        } else {
                                            mInputCharCount = 0;
                                            mInputLineCount = 1;
                                            mLineOffset = 0;
                                            mCurrentEntity = new Entity(true, is, entityName, systemID,
                                                mCurrentEntity, mRefIsToPE, url);
                                        }
                                    } else if (mState == sDTDState && !mInExternalDecls && mRefIsToPE) {
                                        mBypassedExternalDecls = true;
                                        notOpened = true;
                                    } else {
                                        // Nothing was opened, so nothing goes on the stack.
                                        notOpened = true;
                                    }
                                }
                            } else {
                                // An undeclared name is only a warning once external declarations
                                // were bypassed; otherwise it is a well-formedness error.
                                notOpened = true;
                                errM = new StringBuffer(sNoSuchEntity).append(entityName).append("'");
                                if (mBypassedExternalDecls) {
                                    errM = errM.append(sMaybeExternal);
                                    stop = handler.doWarning(mCurrentEntity, errM.toString());
                                } else {
                                    signalWFError();
                                    stop = handler.doSyntaxError(mCurrentEntity, errM.toString(), 0x20);
                                }
                                mCurrentEntity.setOffsets(mInputCharCount, mInputLineCount, mLineOffset);
                            }
                            // After a parameter reference outside an entity value a space is fed
                            // in next; otherwise the text run restarts after the reference. Only
                            // an entity actually opened is pushed on mStack, so its end pops the
                            // right entry.
                            if (mRefIsToPE && !mInEntityVal) {
                                stuffit = 0x20;
                            } else {
                                startedSaving = true;
                                mLastTextOffset = mInputCharCount;
                            }
                            if (!notOpened) {
                                mStack.push(mCurrentEntity);
                            }
                            mSaving = false;
                            if (!mInEntityVal) {
                                mSavedCharCount = 0;
                            }
                            mRefIsToPE = false;
                        }
                        break;
                    }

                    case ReportSTagV:
                    case ReportEmptyV: {
                        // mSaved holds the name then name/value pairs, so 5 saved items mean 2
                        // attributes. Defaults whose names were given explicitly are subtracted
                        // from the defaults count, and duplicate names are reported.
                        int numberOfSaved = (mSavedStringCount - 1) / 2;
                        Attribute[] deflts = mElNames.defaultAttributes();
                        int defAttLen = deflts == null ? 0 : deflts.length;
                        int realAttCount = defAttLen;
                        int e, d, q;
                        Attribute[] attArray;
                        for (e = 1; e < mSavedStringCount; e += 2) {
                            String thisAtt = (String) mSaved.elementAt(e);
                            for (d = 0; d < defAttLen; d++) {
                                if (thisAtt == deflts[d].name()) {
                                    realAttCount--;
                                }
                            }
                            for (q = e + 2; q < mSavedStringCount; q += 2) {
                                if (thisAtt == (String) mSaved.elementAt(q)) {
                                    stop = complain(handler, sDupeAttributeName + thisAtt, 0x20);
                                }
                            }
                        }

                        // A tree gets a new Element and fresh attributes. Otherwise the pooled
                        // array of the exact size is reused, and with no attributes at all that
                        // pooled slot is null.
                        if (mBuildTree) {
                            Element old = mCurrentElement;
                            mCurrentElement = handler.element();
                            if (mBuilding) {
                                mCurrentElement.setParent(old);
                            }
                            mBuilding = true;
                            attArray = new Attribute[numberOfSaved + realAttCount];
                            for (e = 0; e < numberOfSaved; e++) {
                                attArray[e] = new Attribute((String) null, (String) null);
                            }
                        } else if (numberOfSaved + realAttCount < sScratchAttCount) {
                            attArray = mScratchAttrs[numberOfSaved + realAttCount];
                        } else {
                            // more attributes than the scratch arrays hold
                            attArray = new Attribute[numberOfSaved + realAttCount];
                            for (e = 0; e < numberOfSaved; e++) {
                                attArray[e] = new Attribute((String) null, (String) null);
                            }
                        }

                        String elName = (String) mSaved.elementAt(0);
                        mCurrentElement.setType(elName);

                        // An empty-element tag or a name listed in mEmpty closes the element at
                        // once; anything else is pushed, to be matched by an end tag.
                        boolean acceptEmpty;
                        if (actionCode == ReportEmptyV) {
                            acceptEmpty = true;
                            mCurrentElement.setEmpty(acceptEmpty);
                        } else if (mEmpty != null && mEmpty.get(elName) != null) {
                            acceptEmpty = true;
                            mCurrentElement.setEmpty(acceptEmpty);
                        } else {
                            acceptEmpty = false;
                            mCurrentElement.setEmpty(acceptEmpty);
                            mStack.push(elName);
                        }

                        for (e = 0; e < numberOfSaved; e++) {
                            attArray[e].setName((String) mSaved.elementAt(e * 2 + 1));
                            attArray[e].setValue((Text) mSaved.elementAt(e * 2 + 2));
                        }
                        // Defaults not given in the tag are appended after the explicit
                        // attributes.
                        int k = 0;
                        for (d = 0; d < defAttLen; d++) {
                            int dIndex = 0;
                            while (dIndex < numberOfSaved && mSaved.elementAt(dIndex * 2 + 1) != deflts[d].name()) {
                                dIndex++;
                            }
                            if (dIndex == numberOfSaved) {
                                attArray[numberOfSaved + k++] = new Attribute(deflts[d].name(), deflts[d].value());
                            }
                        }
                        mCurrentElement.setAllAttributes(attArray);

                        // An empty element ends here, while others keep -1 as their end offset
                        // until the end tag sets it.
                        mCurrentEntity.setOffsets(mLastLtOffset, mInputLineCount, mLineOffset);
                        if (acceptEmpty) {
                            mCurrentElement.setOffsets(mLastLtOffset, mInputCharCount);
                        } else {
                            mCurrentElement.setOffsets(mLastLtOffset, -1);
                        }
                        mCurrentElement.setStartedOnLine(mInputLineCount);
                        mSawRoot = true;

                        // A start-tag with no Validator, because no DTD was completed, reports one
                        // validity error and turns validation off. An empty element is checked as
                        // a start-tag and an end-tag together.
                        if (!mWFError) {
                            stop = handler.doSTag(mCurrentEntity, mCurrentElement);
                            if (mValidate && mValidator == null) {
                                stop = stop || handler.doValidityError(mCurrentEntity, sNoDTD);
                                mValidate = false;
                            }
                            if (mValidate && !mWFError) {
                                stop = stop || mValidator.checkStartTag(mCurrentEntity, mCurrentElement, numberOfSaved);
                                if (acceptEmpty) {
                                    stop = stop || mValidator.checkEndTag(mCurrentEntity, mCurrentElement);
                                }
                            }
                        }

                        // The new element is added to its parent's children; an empty one hands
                        // current status straight back to the parent.
                        Element temp;
                        if (mBuildTree && (temp = mCurrentElement.parent()) != null) {
                            temp.addChild(mCurrentElement);
                            if (acceptEmpty) {
                                mCurrentElement = temp;
                            }
                        }

                        if (acceptEmpty && mStack.empty()) {
                            mState = sAfterDocState;
                        }
                        mLastTextOffset = mInputCharCount;
                        startedSaving = true;
                        clearSaved();
                        break;
                    }

                    // Two saved strings are name and system ID, and three are name, public ID and
                    // system ID. As with internal entities, the first declaration of a name wins.
                    case ReportSystemTextEntityV: {
                        if (mIgnoredSection != -1) {
                            clearSaved();
                            break;
                        }
                        mCurrentEntity.setOffsets(mInputCharCount, mInputLineCount, mLineOffset);
                        String sysid;
                        if (mSavedStringCount == 2) {
                            sysid = (String) mSaved.elementAt(1);
                        } else {
                            sysid = (String) mSaved.elementAt(2);
                        }
                        String entityname = (String) mSaved.elementAt(0);
                        if (mPEDecl) {
                            if (mInternalPEs.get(entityname) == null
                                && mExternalPEs.get(entityname) == null) {
                                mExternalPEs.put(entityname, sysid);
                            }
                        } else {
                            if (mInternalEntities.get(entityname) == null
                                && mExternalTextEntities.get(entityname) == null) {
                                mExternalTextEntities.put(entityname, sysid);
                            }
                        }
                        if (!mWFError) {
                            stop = handler.doSystemTextEntity(mCurrentEntity, (String) mSaved.elementAt(0), sysid);
                        }
                        mPEDecl = false;
                        clearSaved();
                        break;
                    }

                    // Reports the saved run of text. A segment copies the characters for attribute
                    // values; when text is kept it points into the document bytes for the document
                    // entity and copies otherwise; else it holds only an offset and a length.
                    case ReportTextV:
                        mSaving = false;
                        if (mSavedCharCount != 0) {
                            Text t = currentText();
                            if (t != null) {
                                Segment sg;
                                if (mCurrentAttrVal != null) {
                                    sg = new Segment(mCurrentEntity, mLastTextOffset, mSavedCharCount, mSavedCharCount, mCharBuf);
                                } else if (mSaveText) {
                                    if (mDocEntityBuffer != null && mCurrentEntity.parent() == null) {
                                        sg = new Segment(mCurrentEntity, mLastTextOffset, mSavedCharCount, mSavedCharCount, mDocEntityBuffer, mLastTextOffset);
                                    } else {
                                        sg = new Segment(mCurrentEntity, mLastTextOffset, mSavedCharCount, mSavedCharCount, mCharBuf);
                                    }
                                } else {
                                    sg = new Segment(mCurrentEntity, mLastTextOffset, mSavedCharCount);
                                }
                                t.addSegment(sg);
                            }

                            mCurrentEntity.setOffsets(mInputCharCount, mInputLineCount, mLineOffset - 1);

                            if (mCurrentAttrVal == null && !mWFError) {
                                if (mValidate && !mWFError) {
                                    stop = mValidator.checkText(mCurrentEntity, mCurrentElement, mCharBuf, mSavedCharCount);
                                }
                                stop = stop || handler.doText(mCurrentEntity, mCurrentElement, mCharBuf, mSavedCharCount);
                            }

                            mSavedCharCount = 0;
                        }
                        break;

                    // Puts the listed characters into the buffer as if they had been read, and
                    // turns saving on.
                    case SaveExtraV: {
                        byte count = actionList[offset++];
                        for (int i = 0; i < count; i++) {
                            mCharBuf[mSavedCharCount++] = (char) (actionList[offset++]);
                        }
                        mSaving = true;
                        break;
                    }

                    case SignalPEV:
                        mPEDecl = true;
                        break;

                    // Marks the push height as the base for ')' checks and pushes the state to
                    // reach when the whole model closes.
                    case StartCMV:
                        baseForCPDepth = mStateStackInd;
                        mPushedState[mStateStackInd++] = sDoneElementContentState;
                        if (mValidate && !mWFError && mIgnoredSection == -1) {
                            mDTD.startCM((String) mSaved.elementAt(0));
                        }
                        clearSaved();
                        break;

                    case StartCPV:
                        if (mValidate && !mWFError && mIgnoredSection == -1) {
                            mDTD.startCP(mSaved);
                        }
                        clearSaved();
                        break;

                    // The current character runs again through the new state as the next input.
                    case StuffCharV:
                        stuffit = xmlChar;
                        break;

                    default:
                        break;
                    }
                } while (!stop);
                continuing = false;
            }

            // The buffer doubles when full, before the append.
            if (mSaving) {
                if (mSavedCharCount == mThreshold) {
                    char[] charBuf = new char[mCharBuf.length * 2];
                    for (int i = 0; i < mCharBuf.length; i++) {
                        charBuf[i] = mCharBuf[i];
                    }
                    mCharBuf = charBuf;
                    mThreshold = mCharBuf.length - 1;
                }
                mCharBuf[mSavedCharCount++] = (char) xmlChar;
            }

            if (startedSaving) {
                mSaving = true;
            }
        }

        // Climbs parent links from the current element to the root of the built tree.
        if (!mWFError && mBuildTree) {
            if (mBuildTree) {
                Element root = mCurrentElement;
                for (Element temp = root.parent(); temp != null; temp = root.parent()) {
                    root = temp;
                }
                return root;
            }
            return mCurrentElement;
        }
        return null;
    }

    /**
     * Used as the description of document entities created by later readXML calls, and applied to
     * the current one at once.
     */
    public void setDocumentEntityName(String name) {
        mDocumentName = name;
        if (mCurrentEntity != null) {
            mCurrentEntity.setDescription(name);
        }
    }

    public Larval() throws Exception {
        constructor (null, null, null);
    }

    /**
     * Names given here are treated as empty elements, with no end tag expected.
     */
    public Larval(String[] emptyElements) throws Exception {
        constructor (emptyElements, null, null);
    }

    /**
     * Two bytes per char: even x gives the high byte and odd x the low byte of char x / 2, so x =
     * 5 reads the low byte of char 2.
     */
    private static int byteFromString(String s, int x) {
        char ch = s.charAt(x / 2);
        if ((x & 1) != 0) {
            return ch & 0xFF;
        } else {
            return ch >> 8;
        }
    }

    /**
     * Predefines internal general entities from matching name and value arrays; arrays of
     * different lengths throw.
     */
    public Larval(String[] entityNames, String[] entityValues) throws Exception {
        constructor(null, entityNames, entityValues);
    }

    public Larval (String[] emptyElements, String[] entityNames,
        String[] entityValues) throws Exception {
        constructor(emptyElements, entityNames, entityValues);
    }

    //read stuff off current entity input stream--called initially
    public Element readXML(Handler h) throws IOException, Exception, InterruptedException {
        // Reads from the input of the entity an earlier readXML call established.
        if (mCurrentEntity == null) {
            throw new Exception("Called readXML with no input stream established.");
        }
        return reader(h, mCurrentEntity.input());
    }

    public Element readXML(Handler h, XmlInputStream is) throws IOException, InterruptedException, Exception {
        // The document entity has no parent, no name and no base URL.
        mCurrentEntity = new Entity(true, is, null, mDocumentName, null, false, null);
        return reader(h, is);
    }

    /**
     * Parses url as the base for resolving external references. If it is malformed, the handler
     * gets one syntax error against an entity described as "Dummy", and nothing is read.
     */
    public Element readXML(Handler h, XmlInputStream is, String url) throws IOException, InterruptedException, Exception {
        URL baseURL;

        try {
            baseURL = new URL(url);
        }
        catch (MalformedURLException mue) {
            StringBuffer s = new
                StringBuffer(sRottenURL + url + "]");
            mCurrentEntity = new Entity(true, is, null, "Dummy", null, false, null);
            h.doSyntaxError(mCurrentEntity, s.toString(), 0x20);
            return null;
        }
        mCurrentEntity = new Entity(true, is, null, mDocumentName, null, false, baseURL);
        return reader(h, is);
    }

    /**
     * Must be set before parsing to affect how text segments are built.
     */
    public void saveText(boolean tf) {
        mSaveText = tf;
    }

    /**
     * Keeps the raw bytes so that, when text is saved, document-entity segments can point into
     * them.
     */
    public Element readXML(Handler h, byte[] buf) throws IOException, InterruptedException, Exception {
        mDocEntityBuffer = buf;
        XmlInputStream xis = new XmlInputStream(new ByteArrayInputStream(buf));
        mCurrentEntity = new Entity(true, xis, null, mDocumentName, null, false, null);
        return reader(h, xis);
    }

}
