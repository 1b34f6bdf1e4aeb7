package norrania.lark;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class Lark  {

// Action codes used in the action table.
static final byte CharRefV = 1;
static final byte ColdStartV = 2;
static final byte DeclareNotationV = 3;
static final byte DeclareUnparsedV = 4;
static final byte DebugV = 5;
static final byte DoANYV = 6;
static final byte DoEMPTYV = 7;
static final byte DoMixedV = 8;
static final byte EndAttrValV = 9;
static final byte EndAttributeV = 10;
static final byte EndDTDV = 11;
static final byte EndGIV = 12;
static final byte EndSaveV = 13;
static final byte EnterAttrValV = 14;
static final byte EnterEntValV = 15;
static final byte EnterIgnoredMSV = 16;
static final byte EnterIncludedMSV = 17;
static final byte FloatingMSEV = 18;
static final byte GotXMLDV = 19;
static final byte HashRefV = 20;
static final byte HotStartV = 21;
static final byte InKWV = 22;
static final byte KeywordV = 23;
static final byte LeaveMarkedSectV = 24;
static final byte MarkAmpV = 25;
static final byte MarkConnectorV = 26;
static final byte MarkLtV = 27;
static final byte MarkPCV = 28;
static final byte MarkPcAtTopLevelV = 29;
static final byte MarkRepV = 30;
static final byte PopV = 31;
static final byte PopCPV = 32;
static final byte PushV = 33;
static final byte ReportAttDeclV = 34;
static final byte ReportAttlistV = 35;
static final byte ReportDefKWV = 36;
static final byte ReportDoctypeV = 37;
static final byte ReportETagV = 38;
static final byte ReportInternalEntityV = 39;
static final byte ReportPIV = 40;
static final byte ReportReferenceV = 41;
static final byte ReportSTagV = 42;
static final byte ReportEmptyV = 43;
static final byte ReportSystemTextEntityV = 44;
static final byte ReportTextV = 45;
static final byte SaveExtraV = 46;
static final byte SignalPEV = 47;
static final byte StartCMV = 48;
static final byte StartCPV = 49;
static final byte StuffCharV = 50;

// The static tables that are compiled in.

static final String sOCT = new StringBuffer("") 
	.append("").append("").append("")
	.append("").append("").append("")
	.append("\u308a\u2a8c\u8a2b\u8c8a\u3f8c\u8a7c\u898b\u2930\u8b2a\u8c8b")
	.append("").append("")
	.append("\u9190\u7c8e\u912a\u9292\u2533\u923e\u3093\u2a92\u933e\u3095")
	.append("").append("").append("").append("")
	.append("").append("").append("").append("")
	.append("").toString();

static final String sOCSI = new StringBuffer("")
	.append("").append("").append("").append("")
	.append("")
	.append("").append("").append("").append("")
	.append("").append("").append("").append("")
	.append("").append("").append("").toString();

static final String sST = new StringBuffer("")
	.append("").append("").append("").append("")
	.append("").append("").append("").append("")
	.append("").append("").append("").append("").toString();

static final String sSI = new StringBuffer("")
	.append("").append("")
	.append("").append("").append("")
	.append("").append("").toString();

static final String sNST = new StringBuffer("")
.append("").append("").toString();

static final String sNSI = new StringBuffer("")
.append("").toString();

static final String sNCT = new StringBuffer("")
.append("").append("").append("")
.append("").append("").toString();

static final String sNCI = new StringBuffer("")
	.append("").append("\0\0\0\0\0\0\0\0\0\0").append("").toString();

static final String sHT = "";

static final String sHI = "";

static final String sPub = "";

static final String sPubI = "";

static final String sEN = "";

static final String sENI = "";

static final String sDT = new StringBuffer("") 
	.append("").append("").append("").toString();

static final String sDS = new StringBuffer("")
	.append("").append("\0\0\0\0\0").toString();

static final byte[][] sSL = { };

static final String[] sErrorMessages = {"in prolog", "", "", "", "after DTD", "after <", "", "", "after <!", "", "",
	"", "in processing instruction", "", "", "", "", "", "after <!-", "", "in comment", "in comment", "", "",
	"", "", "in <![CDATA[", "after <![CDATA", "", "", "", "after <!DOCTYPE", "reading element type",
	"after DOCTYPE Name", "in PUBLIC keyword", "after PUBLIC", "after PUBLIC keyword", "in PUBLIC identifier",
	"", "after PUBLIC identifier", "", "after SYSTEM identifier", "in SYSTEM keyword", "after SYSTEM",
	"after SYSTEM keyword", "", "", "after DTD SYSTEM identifier", "in internal subset", "] in internal subset",
	"]] in internal subset", "in PE reference", "", "after internal subset", "after < in internal subset",
	"after <! in internal subset", "after <!NOTATION", "", "", "", "after PUBLIC in <!NOTATION", "",
	"after PUBLIC identifier", "", "after SYSTEM in <!NOTATION", "", "after External ID in <!NOTATION", "",
	"after <![ in internal subset", "after <[I in internal subset", "after <![INCLUDE", "after <![IGNORE",
	"after <!- in internal subset", "in comment", "", "after '--' in comment in internal subset",
	"after <!ATTLIST", "after <!ATTLIST", "in element type in <!ATTLIST", "in <!ATTLIST",
	"in attribute name in <!ATTLIST", "after attribute name in <!ATTLIST", "in tokenized attribute value", "",
	"", "", "", "", "after CDATA in <!ATTLIST", "in ENTIT(Y,IES) keyword in <!ATTLIST", "", "", "", "", "", "",
	"", "", "in ID(REF(S)) keyword in <!ATTLIST", "", "", "", "", "", "after N in <!ATTLIST type keyword",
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
	"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

static final String[] sKW = {"DOCTYPE", "CDATA", "PUBLIC", "SYSTEM", "NOTATION", "ATTLIST", "SYSTEM", "PUBLIC",
	"INCLUDE", "IGNORE", "CDATA", "NOTATION", "NMTOKEN", "REQUIRED", "IMPLIED", "FIXED", "ENTITY", "ELEMENT",
	"EMPTY", "ANY", "PCDATA", "NDATA", "version", "'1.0'", "\"1.0\"", "encoding", "standalone", "standalone",
	"'yes'", "", "\"yes\"", "", ""};

// Fallback state (minus 127) for each state after a syntax error.
static final byte[] sFB = {-124, -125, -124, -125, -123, -122, -123, 74, 74, -123, 74, -127, 74, 74, 74, 74, 74, 74,
	74, 74, -107, -107, -107, -107, -107, -107, -99, -99, 74, 74, 74, -96, -96, -94, -91, -91, 75, 75, 75, 75,
	-96, -96, -83, -83, 75, 74, 74, -96, -79, -79, -79, -79, -79, 49, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75,
	75, 75, 75, 75, 75, 75, 75, 75, 75, 75, -54, -54, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75,
	75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75,
	75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 74, 75, 74, 74, 74, 74, 74, 74, 74, 74, 74, 74, 75, 75, 75,
	75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 75, 74, 74, 74, 74, 74, 74, 74, 74,
	74, 74, 75, 74, 75, 49, 49, 49, 52, 74, 74, 58, 58, 58, 49, 58, 58, 58, 58, 58, 58, 58, 58, 58, 58, 58, 58,
	58, 58, 58, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49, 49,
	49, 49};

  /**  First, some Parser Constants. **/

	static final String sLarkMajorVersion = "1";
	static final String sLarkMinorVersion = "0 final beta";
	static final String sCopyright = "Copyright (c) 1997-98 Sample Writer.\n All rights reserved; the right to use these class files for any purpose\n is hereby granted to everyone.";
	static final int sScratchAttCount = 20;

	// State transitions: low byte is the new state, high byte the action.
	static short sD[][] = new short[227][128];
	static final String sNullString = new String("");
	static char[] sOS = new char[128];
	static final int sTextBufSize = 512;
	static final char[] sS = { };
	static short sStateMask = 255;
	static short sSpecialMask = -256;
	static byte sSpecialShift = 8;
	static byte sMaxDigitsInHexCRef = 4;
	
	// Some error messages.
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
	static final String sNoTopLevelPE = "PE in internal subset not at top level.";
	static final String sNotOpened = " with no start-tag.";
	static final String sPEwithNDATA = " NDATA keyword in parameter entity declaration.";
	static final String sPITargetXML = "PI target cannot match 'xml'.";
	static final String sPrematureEOF = "End of document entitity before end of root element.";
	static final String sRecursiveRef = "Recursive entity reference.";
	static final String sRottenURL = "Can't parse external URL: [";
	static final String sTagsPastRoot = "Encountered start-tag after end of root element.";

	// Per state: which name-character classes apply to non-ASCII input.
	static final byte[] sCharClasses = new byte[227];
	static final byte sNameCMask = 1;
	static final byte sNameStartMask = 2;

	static boolean[] sIsChar;

    // 0 = prolog
	static final int sDTDState = 48;
	static final int sAfterDocState = 179;
	static final int sDoneElementContentState = 127;
	static final int sInDocState = 176;
	static final int sDQAValState = 174;
	static final int sSQAValState = 172;

static {
/**********************************************************************
   Initialize the states and transitions array from the string
   above.
**********************************************************************/
	int i = 0;
	int state, character, newState, action;
	do {
		state = byteFromString(sOCT,i*3+0);
		character = byteFromString(sOCT,i*3+1);
		newState = byteFromString(sOCT,i*3+2);
		sD[state][character] = (short)newState;
		action = byteFromString(sOCSI,i);
		if (action != 0) {
			sD[state][character] |= action<<sSpecialShift;
		}
		i += 1;
	} while (i < 360);

/**********************************************************************
   Default transitions, then the hex digits.
**********************************************************************/
	doGT(sST,sSI,126,sS,4,(byte)0);

	i = 0;
	do {
		sOS[i] = (char)('0'+i);
	} while (++i < 10);
	i = 0;
	do {
		sOS[10+i] = (char)('a'+i);
		sOS[16+i] = (char)('A'+i);
	} while (++i < 6);
    doGT("","",1,sOS,22,(byte)0);

/**********************************************************************
   Initialize the character-class array.  This picks out the states
   where alphanumerics are legal.
**********************************************************************/
	i = 0;
	do {
		sCharClasses[i] = 0;
	} while (++i < 227);
	i = 0;
	do {
		sOS[i] = (char)('a'+i); 
		sOS[26+i] = (char)('A'+i);
	} while (++i < 26);
	doGT(sNST,sNSI,24,sOS,52,sNameStartMask);

	i = 0;
	do {
		sOS[i+52] = (char)('0' + i);
	} while (++i < 10);
	sOS[62] = '-';
	sOS[63] = '.';
	sOS[64] = '_';
	sOS[65] = ':';
    doGT(sNCT,sNCI,41,sOS,66,sNameCMask);
    doGT("","",2,sOS,65,(byte)0);
	sOS[62] = '-';
	sOS[63] = '\'';
	sOS[64] = '(';
	sOS[65] = ')';
	sOS[66] = '+';
	sOS[67] = ',';
	sOS[68] = '.';
	sOS[69] = '/';
	sOS[70] = ':';
	sOS[71] = '=';
	sOS[72] = '?';
	sOS[73] = ' ';
    doGT("","",2,sOS,74,(byte)0);

/**********************************************************************
   Another scratch variable to keep track of whether a character is
   in Unicode or not.  This is a fake-up, ASCII only.
**********************************************************************/
	sIsChar = new boolean[128];

	i = 0;
	do {
		sIsChar[i] = false;
	} while (++i < 128);
    sIsChar[0x0d] = sIsChar[0x0a] = sIsChar[0x09] = true;
	sOS[0] = 0x09;
	sOS[1] = 0x0a;
	sOS[2] = 0x0d;
	i = 0x20;
	do {
		sOS[3+i-0x20] = (char)i;
		sIsChar[i] = true;
	} while (++i < 128);
	doGT(sDT,sDS,29,sOS,3+128-0x20,(byte)0);
}

// doGT -- sets a transition for a set of characters in each listed state,
// where no transition exists yet.
private static void doGT(String table, String special, int limit, char[] lookahead, int laLimit, byte mask) {
	for (int i = 0; i < limit; i++) {
		int oldState = byteFromString(table,i*2);
		sCharClasses[oldState] |= mask;
		for (int j = 0; j < laLimit; j++) {
			char ch = lookahead[j];
			if (sD[oldState][ch] == 0) {
				sD[oldState][ch] = (short)byteFromString(table,i*2+1);
				int action = byteFromString(special,i);
				if (action != 0) {
					sD[oldState][ch] |= action<<sSpecialShift;
				}
			}
		}
	}
}

  /**  Parser Variables.  **/

	// State to return to when the external DTD subset ends.
	int mStateBeforeDTD;

    Namer mANames = new Namer(false);  // The Namer for attribute names.
	Namer mElNames = new Namer(true);  // The Namer for element types.
	Namer mEntNames = new Namer(false);
	String mDocumentName = "(Document Entity)"; // Name of document entity.
	boolean mBuildTree, mBuilding, mSawRoot, mProcessExternalEntities;
	boolean mPEDecl, mInEntityVal, mWFError, mRefIsToPE;
	boolean mInExternalDecls, mBypassedExternalDecls;
	int mMarkedSectionDepth = 0;
	int mIgnoredSection = -1;
	int mKeyword;
	int mKeywordPos;
	char[] mCharBuf = new char[512];
	int mSavedCharCount, mThreshold = mCharBuf.length-1;
	byte[] mDocEntityBuffer;
	Stack mStack = new Stack();
	Hashtable mEmpty, mInternalEntities = new Hashtable(100,10.0F);
	Hashtable mExternalTextEntities = new Hashtable(100,10.0F);
	Hashtable mInternalPEs = new Hashtable(100,10.0F);
	Hashtable mExternalPEs = new Hashtable(100,10.0F);
    Entity mCurrentEntity;
	int mInputCharCount, mInputLineCount = 1, mLineOffset;
	int mPushedState[] = new int[20], mStateStackInd;
	Vector mSaved = new Vector(20);
	int mSavedStringCount;
	boolean mSaving, mSaveText;
	Text mCurrentAttrVal;
	Attribute[][] mScratchAttrs = new Attribute[sScratchAttCount][];

	int mState;
	Element mCurrentElement;

	// Offsets of the last '<', the last '&' and the start of the current text.
	int mLastLtOffset, mLastAmpOffset, mLastTextOffset;

    // Records an element's attribute defaults in the namer.
	private void rememberDefaults(Vector vector, int limit) {
		int dupes = 0;
		String elName =  (String)mSaved.elementAt(0);
		Attribute defaults[] = mElNames.getDefaults(elName);
		boolean[] DupeFlags = new boolean[(limit-1)/3];
		for (int i = 1; i < limit; i += 3) {
			int dupeIndex = (i-1)/3;
			DupeFlags[dupeIndex] = false;		
			if (mSaved.elementAt(i+2) != null) {
				dupes += 1;
				DupeFlags[dupeIndex] = true;		
				if (defaults != null) {
					for (int j = 0; j < defaults.length; j++) {
						if (mSaved.elementAt(i) == defaults[j].name()) {
							dupes -= 1;
							DupeFlags[dupeIndex] = false;
						}
					}
				}
			}
		}
		if (defaults != null) {
			dupes += defaults.length;
		}
		Attribute[] newAtts = new Attribute[dupes];
		int count = 0;
		for (int i = 1; i < limit; i += 3) {
			if (DupeFlags[(i-1)/3]) {
				newAtts[count++] = new Attribute((String)mSaved.elementAt(i),
						(Text)mSaved.elementAt(i+2));
			}
		}
		if (defaults != null) {
			for (int i = 0; i < defaults.length; i++) {
				newAtts[count++] = defaults[i];
			}
		}
		mElNames.updateDefaults(elName,newAtts);
	}
	private void clearSaved() {
		mSaved.removeAllElements();
		mSavedStringCount = 0;
	}

	public String toString() {
		return new StringBuffer("Lark V").append(sLarkMajorVersion)
			.append(".").append(sLarkMinorVersion).append(" ")
			.append(sCopyright).toString();
	}

	// Simple property-setters and error routine
	public void buildTree(boolean flag) {
		mBuildTree = flag;
	}
	public void processExternalEntities(boolean flag) {
		mProcessExternalEntities = flag;
	}
	private boolean complain(Handler handler, String message, int ch) {
		mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
		signalWFError();
		return handler.doSyntaxError(mCurrentEntity,message,ch);
	}
	private void signalWFError() {
		mWFError = true;
	}

	// Initialization.
	private void constructor(String[] emptyElements, String[] entityNames, String[] entityValues)
		throws Exception {
		for (int i = 1; i < sScratchAttCount; i++) {
			mScratchAttrs[i] = new Attribute[i];
			for (int j = 0; j < i; j++) {
				mScratchAttrs[i][j] = new Attribute((String)null,(String)null);
			}
		}
		if (emptyElements != null && mEmpty == null) {
			mEmpty = new Hashtable(emptyElements.length*10,10.0F);
			for (int i = 0; i < emptyElements.length; i++) {
				mEmpty.put(emptyElements[i],sNullString);
			}
		}
		if (entityNames != null) {
			if (entityValues == null || entityNames.length != entityValues.length) {
				throw new Exception("Entity Name and Value args don't match");
			}
			for (int i = 0; i < entityNames.length; i++) {
				char[] buffer = entityValues[i].toCharArray();
				mInternalEntities.put(entityNames[i],(Object)buffer);
			}
		}
	}

	// Returns the Text node that character data currently goes into, or null.
    private Text currentText() {
		if (mCurrentAttrVal != null) {
			return mCurrentAttrVal;
		} else {
			if (!mBuildTree) {
				return null;
			} else {
				Vector content = mCurrentElement.children();
				Object endObject = null;
				if (!content.isEmpty()) {
					endObject = content.lastElement();
				}
				Text retval;
				if (endObject == null || !(endObject instanceof Text)) {
					retval = new Text();
					content.addElement(retval);
				} else {
					retval = (Text)endObject;
				}
				return retval;
			}
		}
    }

    private Element reader(Handler handler, XmlInputStream is) throws IOException, InterruptedException, Exception {

	int contentState = 0;
	int stuffit = 0;
	boolean more = true, stop = false;
	StringBuffer tempBuffer = null;
	int[] locator = new int[2];

	if (mCurrentElement == null) {
		mCurrentElement = handler.element();
	}

	/** Main loop **/
		while (more) {
			int currentChar;
			if (stuffit == 0) {
				currentChar = is.getXmlChar();
			} else {
				currentChar = stuffit;
				stuffit = 0;
			}
// End of a nested entity: go back to the one that referenced it.
		while (currentChar == -1 && mCurrentEntity.parent() != null) {
	            Text v = currentText();
			if (v != null) {
				Segment s;
				if (mSaveText || mCurrentAttrVal != null) {
					s = new Segment(mCurrentEntity,mLastTextOffset,mSavedCharCount,
							mSavedCharCount,mCharBuf);
				} else {
					s = new Segment(mCurrentEntity,mLastTextOffset,mInputCharCount-mLastTextOffset);
				}
				v.addSegment(s);
			}
			if (mInEntityVal) {
				// don't report it
			} else {
				mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
				if (mState == sInDocState && !mWFError) {
				    stop = stop || handler.doText(mCurrentEntity,mCurrentElement,mCharBuf,mSavedCharCount);
				}
			}
			if (!mCurrentEntity.isPE()) {
				mSavedCharCount = 0;
			}
			Entity oldEntity = mCurrentEntity;
			mCurrentEntity = mCurrentEntity.parent();
			is = mCurrentEntity.input();
			mInputCharCount = mLastTextOffset = mCurrentEntity.offset();
			mInputLineCount = mCurrentEntity.lineCount();
			mLineOffset = mCurrentEntity.lineOffset();
			mStack.pop();
			// A parameter entity ending outside an entity value is
			// followed by a space.
			if (oldEntity.isPE() && !mInEntityVal) {
				currentChar = 0x20;
			} else {
				currentChar = is.getXmlChar();
			}
			if (mState == sDTDState && mStateStackInd == 1 && mPushedState[0] == mStateBeforeDTD &&
					mCurrentEntity.parent() == null) {
				mStateStackInd = 0;
				mState = mStateBeforeDTD;
			} else {
				// An entity ending in the middle of markup is an error,
				// except in attribute values and content.
				if (!oldEntity.isPE() && mSawRoot &&
					mState != sSQAValState && mState != sDQAValState && mState != sInDocState) {
				    if (complain(handler,sBadRefEnd,0x20)) {
					return null;
				    }
				}
			}
		   }
		   if (currentChar != -1) {
			  int ch = currentChar;
			  if (currentChar > 0x7F) { // Not 7 bit ASCII!!!
				  byte cclass = sCharClasses[mState];
				  if (cclass == 0) {
					// Class 1 for non-Unicode, 126 for any other character.
					if ((currentChar > 0xD7FF && currentChar < 0xE000) ||
						 currentChar == 0xFFFE || currentChar == 0xFFFF) {
						ch = 1;
					} else {
						ch = 126;
					}
				  } else if ((cclass & sNameCMask) != 0 &&
						CharClasses.isNameC((char)currentChar)) {
					ch = 0x31;
			      } else if ((cclass & sNameStartMask) != 0 &&
							CharClasses.isNameStart((char)currentChar)) {
						ch = 0x61;
				  } else {
					  ch = 0;
				  }
			  }
			  short newState = sD[mState][ch];
			  int action = (newState>>sSpecialShift)&255;
			  int quickCheck = newState&sStateMask;
			  if (quickCheck == 0) {
				  String errorMessage;
				  if (currentChar > 127 && ch == 1) {
					errorMessage = sIllegalCharacter;
				  } else if (currentChar > 127 && ch == 0) {
					errorMessage = sNonNameChar;
				  } else {
					  int state = mState;
					  while (sErrorMessages[state].equals(sNullString)) {
						state -= 1;
					  }
					  errorMessage = sErrorMessages[state];
				  }
				  if (mStateStackInd > 0) {
					mState = mPushedState[0];
				  }
				  quickCheck = sFB[mState]+127;
				  mSaving = false;
				  clearSaved();
				  mSavedCharCount = 0;
				  mStateStackInd = 0; 
				  if (complain(handler,errorMessage,currentChar)) {
					  return null;
				  }
			  }
			  mState = quickCheck;
			  mInputCharCount += 1;
			  if (currentChar == 0x0a) {
				  mInputLineCount += 1;
				  mLineOffset = 0;
			  } else if (currentChar != 0x0d) {
				  mLineOffset += 1;
			  }
			  boolean hotStart = false;

/**********************************************************************/
/*  Action handler.  Call the appropriate routines depending on      **/
/*  what action fields came up in the last transition.               **/
/**********************************************************************/

	if (action != 0) {
		byte[] actionRecord = sSL[action];
		int i = 0;
			while (i < actionRecord.length) {
				byte actionCode;
				switch (actionCode = actionRecord[i++]) {
				default:
					break;
				case CharRefV:
					{
				  if (mInEntityVal) {
					i++;
					break;
				  }
				  mCharBuf[0] = (char)actionRecord[i];
				  Text v = currentText();
				  if (v != null) {
					Segment s;
					if (!mSaveText && mCurrentAttrVal == null) {
						s = new Segment(mCurrentEntity,mLastAmpOffset,mInputCharCount-mLastAmpOffset);
					} else {
						s = new Segment(mCurrentEntity,mLastAmpOffset,mInputCharCount-mLastAmpOffset,
								1,actionRecord,i);
					}
					v.addSegment(s);
				  }
				  if (mCurrentAttrVal == null && !mWFError) {
					stop = handler.doText(mCurrentEntity,mCurrentElement,mCharBuf,1);
				  }
				  i++;
				  mLastTextOffset = mInputCharCount;
				  hotStart = true;
				  mSavedCharCount = 0;
				  mSaving = false;
					}
				break;
				case ColdStartV:
				  hotStart = true;
				  mLastTextOffset = mInputCharCount;
				break;
				case DeclareNotationV:
				  clearSaved();
				break;
				case DeclareUnparsedV:
				  if (mPEDecl) {
				      stop = complain(handler,sPEwithNDATA,0x20);
				  } else if (mIgnoredSection == -1) {
				    mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset-1);
					if (!mWFError) {
				      stop = handler.doSystemBinaryEntity(mCurrentEntity,(String)mSaved.elementAt(0),
						(String)mSaved.elementAt(1),(String)mSaved.elementAt(2));
					}
				  }
				  clearSaved();
				break;
				case DoANYV:
				  clearSaved();
				break;
				case DoEMPTYV:
				  clearSaved();
				break;
				case DoMixedV:
				  clearSaved();
				break;
				case EndAttrValV:
				  if (mSavedCharCount > 0) {
					  Segment segment = new Segment(mCurrentEntity,mLastTextOffset,mSavedCharCount,
									mSavedCharCount,mCharBuf);
					  mCurrentAttrVal.addSegment(segment);
				  }
				  mSaving = false;
				  mSaved.addElement(mCurrentAttrVal);
				  mSavedCharCount = 0;
				  mSavedStringCount += 1;
				  mCurrentAttrVal = null;
				  break;
				case EndAttributeV:
				  mSaving = false;
				  mSaved.addElement(mANames.checkAndAdd(mCharBuf,mSavedCharCount));
				  mSavedCharCount = 0;
				  mSavedStringCount += 1;
				break;
				case EndGIV:
				  mSaving = false;
				  mSaved.addElement(mElNames.checkAndAdd(mCharBuf,mSavedCharCount));
				  mSavedCharCount = 0;
				  mSavedStringCount += 1;
				break;
				case EndSaveV:
				  mSaving = false;
				  mSaved.addElement(new String(mCharBuf,0,mSavedCharCount));
				  mSavedCharCount = 0;
				  mSavedStringCount += 1;
				break;
				case EnterAttrValV:
				  mCurrentAttrVal = new Text();
				  break;
				case EnterEntValV:
				  mInEntityVal = true;
				break;
				case EnterIgnoredMSV:
				  if (!mInExternalDecls) {
					stop = complain(handler,sMSinSubset,0x20);
				  }
				  if (mIgnoredSection == -1) {
				    mIgnoredSection = mMarkedSectionDepth;
				  }
				  mMarkedSectionDepth += 1;
				break;
				case EnterIncludedMSV:
				  if (!mInExternalDecls) {
					stop = complain(handler,sMSinSubset,0x20);
				  }
				  mMarkedSectionDepth += 1;
				break;
				case FloatingMSEV:
				  stop = complain(handler,sFloatingMSE,0x20);
				  break;
				case GotXMLDV:
					{
				  String firstParam = "1.0";
				  String secondParam = null;
				  String thirdParam = null;
				  if (mSavedStringCount > 1) {
					if (((String)mSaved.elementAt(1)).equals("encoding")) {
				  		secondParam =  (String)mSaved.elementAt(2);
					} else {
				  		thirdParam =  (String)mSaved.elementAt(2);
					}
				  }
				  if (mSavedStringCount > 3) {
				    thirdParam =  (String)mSaved.elementAt(4);
				  }
				  if (thirdParam != null) { thirdParam = thirdParam.substring(0,thirdParam.length()-1);
				  }
				  clearSaved();
				  stop = handler.doXmlDeclaration(firstParam,secondParam,thirdParam);
					}
				break;
				case HashRefV:
					{
				  int base;
				  if (mInEntityVal) {
					base = mSavedCharCount-(mInputCharCount-mLastAmpOffset);
					base += 2;
				  } else {
					base = 0;
				  }
				  if (mCharBuf[base+1] != 'x') {
					currentChar = 0;
					for (int j = 1; base+j < mSavedCharCount; j++) {
						currentChar = currentChar*10+Character.digit(mCharBuf[base+j],10);
					}
				  } else if (mSavedCharCount-(base+2) <= sMaxDigitsInHexCRef) {
					currentChar = 0;
					for (int j = 2; base+j < mSavedCharCount; j++) {
						currentChar = currentChar*16+Character.digit(mCharBuf[base+j],16);
					}
				  } else {
					stop = complain(handler,sHexCRefTooLong,currentChar);
					currentChar = 0;
				  }
				  if ((currentChar < 128 && !sIsChar[currentChar]) || (currentChar > 0xD7FF && currentChar < 0xE000)
						|| currentChar == 0xFFFE || currentChar == 0xFFFF) {
					stop = complain(handler,sIllegalCharacter,currentChar);
				  }
				  if (mInEntityVal) {
					mSavedCharCount -= mInputCharCount-mLastAmpOffset;
					mSavedCharCount += 1;
					break;
				  }
				  Text v = currentText();
				  mCharBuf[0] = (char)currentChar;
				  if (v != null) {
					Segment s;
					if (!mSaveText && mCurrentAttrVal == null) {
						s = new Segment(mCurrentEntity,mLastAmpOffset,mInputCharCount-mLastAmpOffset);
					} else {
						char[] refChar = new char[1];
						refChar[0] = (char)currentChar;
						s = new Segment(mCurrentEntity,mLastAmpOffset,mInputCharCount-mLastAmpOffset,
								1,refChar,0);
					}
					v.addSegment(s);
				  }
				  if (mCurrentAttrVal == null && !mWFError) {
					stop = handler.doText(mCurrentEntity,mCurrentElement,mCharBuf,1);
				  }
				  mSavedCharCount = 0;
				  if (mSaving) {
					mSaving = false;
					hotStart = true;
				  }
					}
				break;
				case HotStartV:
				  mCharBuf[mSavedCharCount++] = (char)currentChar;
				  hotStart = true;
				break;
				case InKWV:
				  if (currentChar != sKW[mKeyword].charAt(mKeywordPos++)) {
					stop = complain(handler,sBustedKW+sKW[mKeyword],currentChar);
					if (mStateStackInd > 0) {
					  mState = mPushedState[0];
					}
					mState = sFB[mState]+127;
				    clearSaved();
				    mSavedCharCount = 0;
				  } else if (mKeywordPos >= sKW[mKeyword].length()) {
				    mState = mPushedState[--mStateStackInd];
				  }
				break;
				case KeywordV:
				  mKeyword = actionRecord[i++];
				  mPushedState[mStateStackInd++] = actionRecord[i++]+127;
				  mKeywordPos = actionRecord[i++];
				break;
				case LeaveMarkedSectV:
				  if (mMarkedSectionDepth == 0) {
				      stop = complain(handler,sFloatingMSE,0x20);
				  } else {
				    mMarkedSectionDepth -= 1;
				    if (mIgnoredSection == mMarkedSectionDepth) {
				      mIgnoredSection = -1;
				    }
				  }
				break;
				case MarkAmpV:
				  mLastAmpOffset = mInputCharCount-1;
				break;
				case MarkLtV:
				  if (mCurrentAttrVal != null) {
					stop = complain(handler,sLTInAttrVal,0x20);
				  } else {
				    mLastLtOffset = mInputCharCount-1;
				  }
				break;
				case MarkPCV:
				  mRefIsToPE = true;
				  mLastAmpOffset = mInputCharCount-1;
				  if (!mInExternalDecls) {
					stop = complain(handler,sNoTopLevelPE,currentChar);
				  }
				break;
				case MarkPcAtTopLevelV:
				  mRefIsToPE = true;
				  mLastAmpOffset = mInputCharCount-1;
				break;
				case PopV:
				  if (mStateStackInd > 0) mState = mPushedState[--mStateStackInd];
				  break;
				case PopCPV:
				  if (mIgnoredSection != -1) {
					clearSaved();
					break;
				  }
				  mStateStackInd -= 1;
				  if (mStateStackInd < contentState) {
					stop = complain(handler,sBadParenInCM,currentChar);
					break;
				  }
				  clearSaved();
				  mState = mPushedState[mStateStackInd];
				break;
				case PushV:
				  mPushedState[mStateStackInd++] = actionRecord[i++]+127;
				break;
				case ReportAttDeclV:
		  	      if (mIgnoredSection == -1 && ((mSavedStringCount-1) % 3) != 0) {
				    mSaved.addElement(null); mSavedStringCount += 1;
				  }  
				break;
				case ReportAttlistV:
				  if (mIgnoredSection == -1) {
					mCurrentEntity.setOffsets(mLastLtOffset,mInputLineCount,mLineOffset);
					Object contents[] = new Object[mSavedStringCount];
					for (int temp = 0; temp < mSavedStringCount; temp++) {
				    	contents[temp] = mSaved.elementAt(temp);
				  	}
					if (!mWFError) {
						stop = handler.doAttlist(mCurrentEntity,contents);
					}
					rememberDefaults(mSaved,mSavedStringCount);
				  }
				  clearSaved();
				break;
				case ReportDefKWV:
				  mSaving = false;
				  mSavedCharCount = 0;
				break;
				case ReportDoctypeV:
				  mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
				  if (!mWFError) {
					  String parseStr2 = null;
					  String parseStr3 = (String)mSaved.elementAt(0);
					  switch (mSavedStringCount) {
						case 1:
						  stop = handler.doDoctype(mCurrentEntity,parseStr3,null,null);
						break;
						case 2:
						  stop = handler.doDoctype(mCurrentEntity,parseStr3,null,
										parseStr2 = (String)mSaved.elementAt(1));
						break;
						case 3:
						  stop = handler.doDoctype(mCurrentEntity,parseStr3,
										(String)mSaved.elementAt(1),
										parseStr2 = (String)mSaved.elementAt(2));
						break;
						default:
						break;
					  }
					  if (parseStr2 != null) {
						if (mProcessExternalEntities == false) {
							mBypassedExternalDecls = true;
						} else {
							URL errorURL2 = null;
							tempBuffer = null;
							try {
							  errorURL2 = new URL(mCurrentEntity.baseURL(),parseStr2);
							  is = new XmlInputStream(errorURL2.openStream());
							} catch (MalformedURLException e) {
							  tempBuffer = new StringBuffer(sRottenURL).append(parseStr2).append("]");
						  	} catch (IOException f) {
						    	tempBuffer = new StringBuffer(sCantGetURL).append(parseStr2);
						  }
						  if (tempBuffer != null) {
						    stop = handler.doSyntaxError(mCurrentEntity,tempBuffer.toString(),currentChar);
						    signalWFError();
						  } else {
						    mInputCharCount = 0;
						    mInputLineCount = 1;
						    mCurrentEntity = new Entity(true,is,null,parseStr2,mCurrentEntity,true,errorURL2);
							mStateBeforeDTD = mState;
							mPushedState[0] = mState;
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
				case ReportETagV:
					{
				  mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
				  String parseStr1 = (String)mSaved.elementAt(0);
				  clearSaved();
				  int elementCount = mStack.search(parseStr1);
				  Element parent;
				  if (elementCount == 1) {
					  mStack.pop();
					  mLastTextOffset = mInputCharCount;
			          mCurrentElement.setOffsets(-1,mInputCharCount);
			          mCurrentElement.setType(parseStr1);
					  if (!mWFError) {
					    stop = stop || handler.doETag(mCurrentEntity,mCurrentElement);
					  }
					  if (mBuildTree && (parent = mCurrentElement.parent()) != null) {
						  mCurrentElement = parent;
					  }
					  if (mStack.empty()) {
					    mState = sAfterDocState;
					  } else {
						hotStart = true;
					  }
					  break;
				  }
			      if (!mStack.empty() && mStack.peek() instanceof String
						 && parseStr1.equalsIgnoreCase((String)mStack.peek())) {
					tempBuffer = new StringBuffer(sCaseBotch).append((String)mStack.pop()).append("/")
							.append(parseStr1);
				  } else if (!mStack.empty() && (mStack.peek() instanceof Entity)) {
					while (!mStack.empty() && !(mStack.peek() instanceof String)) {
					    mStack.pop();
					}
					tempBuffer = new StringBuffer(sEntityNesting);
					mStack.search(parseStr1);
			      } else if (elementCount > 1) {
					tempBuffer = new StringBuffer(sBadNest).append("</").append(parseStr1).append(">")
							.append(sExpected).append("</").append((String)mStack.peek()).append(">");
			  	    for (int temp = 1; temp < elementCount; temp++) {
					    tempBuffer = tempBuffer.append(sGenEnd).append("</").append((String)mStack.pop()).append(">");
						if (mBuildTree) {
						  mCurrentElement.offsets(locator);
                          tempBuffer = tempBuffer.append(" (start offset: "+locator[0]+", ")
								.append("line "+mCurrentElement.startedOnLine());
						}
			            if (mBuildTree && (parent = mCurrentElement.parent()) != null) {
			              mCurrentElement = parent;
			            }
		 	  	    }
					mStack.pop();
					if (mBuildTree) {
		            	mCurrentElement = mCurrentElement.parent();
					}
			      } else if (elementCount == -1) {
					tempBuffer = new StringBuffer(sBadNest).append("</").append(parseStr1).append(">")
							.append(sNotOpened);
			      }
				  stop = handler.doSyntaxError(mCurrentEntity,tempBuffer.toString(),0x20);
				  signalWFError();
					}
			  	  break;
				case ReportInternalEntityV:
					{
				  if (mIgnoredSection != -1) {
					  clearSaved();
					  break;
				  }
				  int offset2 = mSavedStringCount-2;
				  int offset3 = mSavedStringCount-1;
				  char[] buffer = ((String)mSaved.elementAt(offset3)).toCharArray();
				  mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
				  mInEntityVal = false;
				  if (!mWFError) {
					stop = handler.doInternalEntity(mCurrentEntity,(String)mSaved.elementAt(offset2),
						buffer);
				  }
				  String parseStr3 = (String)mSaved.elementAt(offset2);
				  if (mPEDecl) {
  				      if (mInternalPEs.get(parseStr3) == null) {
                        if (mExternalPEs.get(parseStr3) == null) {
						   mInternalPEs.put(parseStr3,buffer);
						}
					}
				  } else {
					if (mInternalEntities.get(parseStr3) == null) {
                      if (mExternalTextEntities.get(parseStr3) == null) {
						mInternalEntities.put((String)mSaved.elementAt(offset2),buffer);
					  }
					}
				  }
				  mPEDecl = false;
				  mSaved.removeElementAt(offset3);
				  mSaved.removeElementAt(offset2);
				  mSavedStringCount -= 2;
					}
				  break;
				case ReportPIV:
					{
				  String parseStr2 = null;
				  String PITarget = (String)mSaved.elementAt(0);
				  if (PITarget.equalsIgnoreCase("xml")) {
				    stop = complain(handler,sPITargetXML,0x20);
				  }
				  if (mSavedCharCount > 0) {
				    parseStr2 = new String(mCharBuf,0,mSavedCharCount-1);
				  }
				  mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
				  if (!mWFError) {
					stop = stop || handler.doPI(mCurrentEntity,PITarget,parseStr2);
				  }
				  mSavedCharCount = 0;
				  clearSaved();
				  mSaving = false;
				  if (mState == sInDocState) {
					  hotStart = true;
				  }
					}
				break;
				case ReportReferenceV:
					{
				  boolean dupe = false;
				  String parseStr3;
				  if (mInEntityVal) {
					if (!mRefIsToPE) {
						break;
					}
					int length2 = mInputCharCount-mLastAmpOffset-2;
					char[] charBuf2 = new char[length2];
					for (int temp = 0; temp < length2; temp++) {
					  charBuf2[temp] = mCharBuf[temp+mSavedCharCount-length2];
					}
					parseStr3 = mEntNames.checkAndAdd(charBuf2,length2);
					mSavedCharCount -= (mInputCharCount-mLastAmpOffset);
					mSavedCharCount += 1;
				  } else {
				    parseStr3 = mEntNames.checkAndAdd(mCharBuf,mSavedCharCount);
				  }
				  for (Entity entity = mCurrentEntity; entity != null; entity = entity.parent()) {
				    if (parseStr3 == entity.name()) {
					  stop = stop || handler.doSyntaxError(mCurrentEntity,sRecursiveRef,0x20);
					  signalWFError();
					  dupe = true;
				    }
				  }
				  if (!dupe) {
					mCurrentEntity.setOffsets(mLastAmpOffset,mInputLineCount,mLineOffset-
								(mInputCharCount-mLastAmpOffset));
					Hashtable iPart, ePart;
					if (mRefIsToPE) {
						  iPart = mInternalPEs;	
						  ePart = mExternalPEs;	
					} else {
						  iPart = mInternalEntities;	
						  ePart = mExternalTextEntities;	
					}
					char[] buffer;
					String parseStr2;
					if ((buffer = (char[])iPart.get(parseStr3)) != null) {
						if (!mWFError) {
						    stop = handler.doEntityReference(mCurrentEntity,parseStr3);
						}
						mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
						mInputCharCount = 0;
						mInputLineCount = 1;
						is = new XmlInputStream(buffer);
						mCurrentEntity = new Entity(false,is,parseStr3,"Internal: ("+parseStr3+")",
								mCurrentEntity,mRefIsToPE,mCurrentEntity.baseURL());
					} else if ((parseStr2 = (String)ePart.get(parseStr3)) != null) {
						if (!mWFError) {
						    stop = handler.doEntityReference(mCurrentEntity,parseStr3);
						}
						mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
						if (mCurrentAttrVal != null) {
							tempBuffer = new StringBuffer(sExtRefInAttr).append(parseStr3).append(";");
						    stop = handler.doSyntaxError(mCurrentEntity,tempBuffer.toString(),0x20);
						    signalWFError();
							dupe = true;
						} else if (mProcessExternalEntities) {
							URL errorURL = null;
							tempBuffer = null;
							try {
							  errorURL = new URL(mCurrentEntity.baseURL(),parseStr2);
							  is = new XmlInputStream(errorURL.openStream());
							} catch (MalformedURLException e) {
							  tempBuffer = new StringBuffer(sRottenURL);
							  tempBuffer.append(parseStr2);
						  	} catch (IOException f) {
							  tempBuffer = new StringBuffer(sCantGetURL).append(parseStr2);
						    }
						  if (tempBuffer != null) {
						    stop = handler.doSyntaxError(mCurrentEntity,tempBuffer.toString(),0x20);
						    signalWFError();
							dupe = true;
						  } else {
						    mInputCharCount = 0;
						    mInputLineCount = 1;
						    mCurrentEntity = new Entity(true,is,parseStr3,parseStr2,mCurrentEntity,
											mRefIsToPE,errorURL);
						  }
						} else if (mState == sDTDState && !mInExternalDecls && mRefIsToPE) {
							mBypassedExternalDecls = true;
							dupe = true;
						} else {
							// Nothing was opened, so nothing goes on the stack.
							dupe = true;
						}
				  } else { // Entity not found!
					dupe = true;
					tempBuffer = new StringBuffer(sNoSuchEntity).append(parseStr3).append("'");
					if (mBypassedExternalDecls) {
						tempBuffer = tempBuffer.append(sMaybeExternal);
						stop = handler.doWarning(mCurrentEntity,tempBuffer.toString());
					} else {
						signalWFError();
					    stop = handler.doSyntaxError(mCurrentEntity,tempBuffer.toString(),0x20);
					}
					mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
				  }
				  if (mRefIsToPE && !mInEntityVal) {
					  stuffit = 0x20;
				  } else {
					  hotStart = true;
					  mLastTextOffset = mInputCharCount;
				  }
				  if (!dupe) {
					mStack.push(mCurrentEntity);
				  }
				  mSaving = false;
				  if (!mInEntityVal) {
					mSavedCharCount = 0;
				  }
				  mRefIsToPE = false;
				  }
					}
				break;
				case ReportSTagV:
				case ReportEmptyV:
					{
				  // First check for duplicate attributes and count the defaults still needed.
				  int numberOfSaved = (mSavedStringCount-1)/2;
				  Attribute[] deflts = mElNames.defaultAttributes();
				  int nDefaults = (deflts == null) ? 0 : deflts.length;
				  int deficit = nDefaults;
				  for (int j = 1; j < mSavedStringCount; j += 2) {
					String attName =  (String)mSaved.elementAt(j);
					for (int k = 0; k < nDefaults; k++) {
						if (attName == deflts[k].name()) {
							deficit -= 1;
						}
					}
					for (int k = j+2; k < mSavedStringCount; k += 2) {
						if (attName == (String)mSaved.elementAt(k)) {
					    	stop = complain(handler,sDupeAttributeName+attName,0x20);
						}
					}
				  }
				  Attribute myAtts[];
				  if (mBuildTree) {
					Element temp = mCurrentElement;
					mCurrentElement = handler.element();
					if (mBuilding) {
						mCurrentElement.setParent(temp);
					}
					mBuilding = true;
					myAtts = new Attribute[numberOfSaved+deficit];
					for (int j = 0; j < numberOfSaved; j++) {
						myAtts[j] =  new Attribute((String)null,(String)null);
					}
				  } else if (numberOfSaved+deficit < sScratchAttCount) {
					myAtts = mScratchAttrs[numberOfSaved+deficit];
				  } else {
					myAtts = new Attribute[numberOfSaved+deficit];
					for (int j = 0; j < numberOfSaved; j++) {
						myAtts[j] =  new Attribute((String)null,(String)null);
					}
				  }
				  String parseStr1 = (String)mSaved.elementAt(0);
				  mCurrentElement.setType(parseStr1);
				  boolean emptyFlag;
				  if (actionCode == ReportEmptyV) {
					  mCurrentElement.setEmpty(true);
					emptyFlag = true;
				  } else {
					  if (mEmpty != null && mEmpty.get(parseStr1) != null) {
					    mCurrentElement.setEmpty(true);
						emptyFlag = true;
					  } else {
						emptyFlag = false;
					    mCurrentElement.setEmpty(false);
					    mStack.push(parseStr1);
					  }
				  }
				  for (int j = 0; j < numberOfSaved; j++) {
					  myAtts[j].setName((String)mSaved.elementAt(j*2+1));
					  myAtts[j].setValue((Text)mSaved.elementAt(j*2+2));
				  }
				  int dIndex = 0;
				  int k = 0;
				  for (int j = 0; j < nDefaults; j++) {
					dIndex = 0;
				    while (dIndex < numberOfSaved && mSaved.elementAt(dIndex*2+1) != deflts[j].name()) {
						dIndex += 1;
					 }
					if (dIndex == numberOfSaved) {
						myAtts[numberOfSaved+(k++)] = deflts[j];
					}
				  }
				  mCurrentElement.setAllAttributes(myAtts);
				  mCurrentEntity.setOffsets(mLastLtOffset,mInputLineCount,mLineOffset);
				  if (emptyFlag) {
					  mCurrentElement.setOffsets(mLastLtOffset,mInputCharCount);
				  } else {
					  mCurrentElement.setOffsets(mLastLtOffset, -1);
				  }
				  mCurrentElement.setStartedOnLine(mInputLineCount);
				  mSawRoot = true;
				  if (!mWFError) {
					  stop = handler.doSTag(mCurrentEntity,mCurrentElement);
				  }
				  Element parent;
				  if (mBuildTree) {
					  if ((parent = mCurrentElement.parent()) != null) {
						parent.addChild(mCurrentElement);
						if (emptyFlag) {
				  		  mCurrentElement = parent;
						}
					  }
				  }
				  if (emptyFlag && mStack.empty()) {
					  mState = sAfterDocState;
				  }
				  mLastTextOffset = mInputCharCount;
				  hotStart = true;
			      clearSaved();
				  }
				break;
				case ReportSystemTextEntityV:
					{
				  if (mIgnoredSection != -1) {
					  clearSaved();
					  break;
				  }
				  mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset);
				  String firstParam = null;
				  if (mSavedStringCount == 2) {
					  firstParam = (String)mSaved.elementAt(1);
				  } else {
					firstParam =(String)mSaved.elementAt(2);
				  }
				  String secondParam = (String)mSaved.elementAt(0);
				  if (mPEDecl) {
					if (mInternalPEs.get(secondParam) == null) {
                      if (mExternalPEs.get(secondParam) == null) {
				  		mExternalPEs.put(secondParam,firstParam);
					  }
					}
				  } else {
					if (mInternalEntities.get(secondParam) == null) {
                      if (mExternalTextEntities.get(secondParam) == null) {
						  mExternalTextEntities.put(secondParam,firstParam);
					  }
					}
				  }
				  if (!mWFError) {
					  stop = handler.doSystemTextEntity(mCurrentEntity,(String)mSaved.elementAt(0),
						firstParam);
				  }
				  clearSaved();
			  	}
				break;
				case ReportTextV:
				  mSaving = false;
				  {
				  if (mSavedCharCount != 0) {
                    Text v = currentText();
					if (v != null) {
						Segment s;
						if (mCurrentAttrVal != null) {
							s = new Segment(mCurrentEntity,mLastTextOffset,mSavedCharCount,
								mSavedCharCount,mCharBuf);
						} else {
							if (mSaveText) {
								if (mDocEntityBuffer != null) {
									s = new Segment(mCurrentEntity,mLastTextOffset,
										mSavedCharCount,mSavedCharCount,mDocEntityBuffer,mLastTextOffset);
								} else {
									s = new Segment(mCurrentEntity,mLastTextOffset,
										mSavedCharCount,mSavedCharCount,mCharBuf);
								}		 
							} else {
							s = new Segment(mCurrentEntity,mLastTextOffset,mSavedCharCount);
							}
						}
						v.addSegment(s);
					}
				    mCurrentEntity.setOffsets(mInputCharCount,mInputLineCount,mLineOffset-1);
					if (mCurrentAttrVal == null && !mWFError) {
					    stop = stop || handler.doText(mCurrentEntity,mCurrentElement,mCharBuf,mSavedCharCount);
					}
				    mSavedCharCount = 0;
				  }
				  }
				break;
				case SaveExtraV:
					{
				  byte count = actionRecord[i++];
				  for (int temp = 0; temp < count; temp++) {
				    mCharBuf[mSavedCharCount++] = (char)actionRecord[i++];
				  }
				  mSaving = true;
					}
				  break;
				case SignalPEV:
				  mPEDecl = true;
				break;
				case StartCMV:
				  contentState = mStateStackInd;
				  mPushedState[mStateStackInd++] = sDoneElementContentState;
				  clearSaved();
				  break;
				case StartCPV:
				  clearSaved();
				  break;
				case StuffCharV:
				  stuffit = currentChar;
				break;
			}
			if (stop) {
				more = false;
				break;
			}
		}
	} // END OF ACTION INTERPRETER

/**********************************************************************/
/**         Ending code that saves the current character.            **/
/**********************************************************************/
	        if (mSaving) {
				if (mSavedCharCount == mThreshold) {
					char[] temp = new char[mCharBuf.length*2];
					for (int temp2 = 0; temp2 < mCharBuf.length; temp2++) {
						temp[temp2] = mCharBuf[temp2];
					}
					mCharBuf = temp;
					mThreshold = mCharBuf.length-1;
				}
				mCharBuf[mSavedCharCount++] = (char)currentChar;
	        }
			if (hotStart) {
				mSaving = true;
			}
		} else { // Else we hit EOF...
			if (!mSawRoot) {
				handler.doSyntaxError(mCurrentEntity,sNoRoot,0x20);
				signalWFError();
			} else if (!mStack.empty()) {
				handler.doSyntaxError(mCurrentEntity,sPrematureEOF,0x20);
				signalWFError();
			}
			break; // QUIT!
		}
	}

	if (!mWFError && mBuildTree) {
		if (mBuildTree) {
			Element root = mCurrentElement;
			Element parent;
			while ((parent = root.parent()) != null) {
				root = parent;
			}
			return root;
		}
		return mCurrentElement;
		} else {
			return null;
	}
}
  
 //   Finally, the readXML() stuff, the outside world and all that.

	public Lark() throws Exception {
		constructor(null,null,null);
	}

	public Lark(String[] emptyElements) throws Exception {
		constructor(emptyElements,null,null);
	}

	public Lark(String[] entityNames, String[] entityValues) throws Exception {
		constructor(null,entityNames,entityValues);
	}

	public Lark(String[] emptyElements,String[] entityNames, String[] entityValues) throws Exception {
		constructor(emptyElements,entityNames,entityValues);
	}

	public void setDocumentEntityName(String name) {
		mDocumentName = name;
		if (mCurrentEntity != null) {
			mCurrentEntity.setDescription(name);
		}
	}

	private static int byteFromString(String string, int i) {
		char c = string.charAt(i/2);
		if ((i&1) == 1) {
			return c&255;
		} else {
			return c>>8;
		}
	}

	public Element readXML(Handler handler) throws IOException, Exception, InterruptedException {
		if (mCurrentEntity == null) {
			throw new Exception("Called readXML with no input stream established.");
		} else {
			return reader(handler,mCurrentEntity.input());
		}
	}

	public Element readXML(Handler handler, XmlInputStream is) throws IOException, InterruptedException, Exception {
		mCurrentEntity = new Entity(true,is,null,mDocumentName,null,false,null);
		return reader(handler,is);
	}

	public Element readXML(Handler handler, XmlInputStream is, String string) throws IOException, InterruptedException, Exception {
		URL errorURL = null;
		try {
			errorURL = new URL(string);
		} catch (MalformedURLException e) {
			StringBuffer tempBuffer = new StringBuffer(sRottenURL).append(string).append("]");
		    mCurrentEntity = new Entity(true,is,null,"Dummy",null,false,null);
			handler.doSyntaxError(mCurrentEntity,tempBuffer.toString(),0x20);
			return null;
		}
		mCurrentEntity = new Entity(true,is,null,mDocumentName,null,false,errorURL);
		return reader(handler,is);
	}

	public Element readXML(Handler handler, byte[] buffer) throws IOException, InterruptedException, Exception {
		mDocEntityBuffer = buffer;
		XmlInputStream is = new XmlInputStream(new ByteArrayInputStream(buffer));
		mCurrentEntity = new Entity(true,is,null,mDocumentName,null,false,null);
		return reader(handler,is);
	}

	public void saveText(boolean bool) {
		mSaveText = bool;
	}

}
