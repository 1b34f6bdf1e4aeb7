/*
 * Checks one attribute value on a start-tag against its declaration, held in one instance for each
 * element type and attribute name. The constructor splits the declared type into a kind and, for
 * enumerations and NOTATION, the listed values. check() then normalizes the value, tests each
 * token against the kind with isName, records IDs and IDREFs in the shared DTD tables, compares
 * the value with any #FIXED value, and reports at most one validity error through the Handler.
 */
package norrania.validator;

import java.util.StringTokenizer;

import norrania.lark.Attribute;
import norrania.lark.CharClasses;
import norrania.lark.Element;
import norrania.lark.Entity;
import norrania.lark.Handler;

/**
 * One declared attribute of one element type: its type (CDATA, ID, IDREF, IDREFS, ENTITY,
 * ENTITIES, NMTOKEN, NMTOKENS, NOTATION (a|b) or an enumeration (a|b)) and #FIXED value.
 */
public class Attlist {
    DTD mDTD;
    String mElType;
    String mName;
    String mKind;
    // The values of an enumeration or NOTATION type, else null.
    String[] mValues;
    boolean mNotation;
    String mFixed;

    private final static String
	sValue = "Value '",
	sOfAttribute = "' of attribute '",
	sOf = "' of '",
	sNotA = "' is not a valid ",
	sTakenID = "' is already the ID of another element.",
	sNoEntity = "' does not name an unparsed entity.",
	sNotListed = "' is not one of the declared values.",
	sNotFixed = "' does not match the #FIXED value '";

    public Attlist(DTD dtd, String elType, String name, String type, String fixed) {
	mDTD = dtd;
	mElType = elType;
	mName = name;
	mFixed = fixed;
	type = type.trim();
	// With no '(' the trimmed type is the kind itself; "NOTATION (gif | png)" gives the kind
	// NOTATION and the values {gif, png}.
	int paren = type.indexOf('(');
	if (paren < 0) {
	    mKind = type;
	    return;
	}
	mNotation = type.startsWith("NOTATION");
	mKind = mNotation ? "NOTATION" : "enumeration";
	StringTokenizer st = new StringTokenizer(type.substring(paren), "()| \t\r\n");
	mValues = new String[st.countTokens()];
	for (int i = 0;  i < mValues.length;  i++)
	    mValues[i] = st.nextToken();
    }

    // A Name, or with nameStart false an Nmtoken.
    static boolean isName(String s, boolean nameStart) {
	if (s.length() == 0)
	    return false;
	for (int i = 0;  i < s.length();  i++) {
	    char c = s.charAt(i);
	    boolean first = nameStart  &&  i == 0;
	    if (c > 0x7F) {
		if (!(first ? CharClasses.isNameStart(c) : CharClasses.isNameC(c)))
		    return false;
	    } else if (!(Character.isLetter(c)  ||  c == '_'  ||  c == ':'  ||
			 (!first  &&  (Character.isDigit(c)  ||  c == '.'  ||  c == '-'))))
		return false;
	}
	return true;
    }

    // Checks the value of attName on tagEl; returns what the handler returns for an error.
    public boolean check(Entity loc, Element tagEl, String attName, Handler h) {
	Attribute[] atts = tagEl.allAttributes();
	String value = null;
	// Names are compared with ==, which depends on them being interned; an attribute missing from
	// the tag is not checked and gives false.
	for (int i = 0;  value == null  &&  i < atts.length;  i++)
	    if (atts[i].name() == attName)
		value = atts[i].value();
	if (value == null)
	    return false;

	String error = null;
	if (! mKind.equals("CDATA")) {
	    // Tokenized types: the value is normalized to its white-space separated tokens.
	    StringTokenizer st = new StringTokenizer(value, " \t\r\n");
	    int n = st.countTokens();
	    boolean list = mKind.equals("IDREFS")  ||  mKind.equals("ENTITIES")  ||
		mKind.equals("NMTOKENS");
	    // NOTATION values and the ID, IDREF and ENTITY kinds must be Names, while the NMTOKEN
	    // kinds and enumerations accept Nmtokens.
	    boolean nameStart = mNotation  ||  (mValues == null  &&  !mKind.startsWith("NMTOKEN"));
	    if (n == 0  ||  (n > 1  &&  !list))
		error = sNotA + mKind + ".";
	    value = "";
	    while (st.hasMoreTokens()) {
		String tok = st.nextToken();
		value = (value.length() == 0) ? tok : value + " " + tok;
		// After the first error the loop only finishes the normalized value used in the message;
		// for example, " a  b " becomes "a b".
		if (error != null)
		    continue;
		if (! isName(tok, nameStart))
		    error = sNotA + mKind + ".";
		else if (mKind.equals("ID")) {
		    if (mDTD.mIDs.get(tok) != null)
			error = sTakenID;
		    else
			mDTD.mIDs.put(tok, tok);
		} else if (mKind.startsWith("IDREF")) {
		    // Each token and its location are stored as a pair, which DTD.doneDocument checks once
		    // all IDs are known.
		    mDTD.mIDREFs.addElement(tok);
		    mDTD.mIDREFs.addElement(loc);
		} else if (mKind.startsWith("ENTIT")) {
		    if (mDTD.mUnparsed.get(tok) == null)
			error = sNoEntity;
		} else if (mValues != null) {
		    int i = 0;
		    while (i < mValues.length  &&  !mValues[i].equals(tok))
			i++;
		    if (i == mValues.length)
			error = sNotListed;
		}
	    }
	}
	if (error == null  &&  mFixed != null) {
	    String fixed = mFixed;
	    if (! mKind.equals("CDATA")) {
		StringTokenizer st = new StringTokenizer(mFixed, " \t\r\n");
		// A #FIXED value of a non-CDATA kind is normalized the same way before the comparison.
		fixed = st.hasMoreTokens() ? st.nextToken() : "";
		while (st.hasMoreTokens())
		    fixed = fixed + " " + st.nextToken();
	    }
	    if (! fixed.equals(value))
		error = sNotFixed + mFixed + "'.";
	}
	if (error == null)
	    return false;
	// For example, this gives "Value 'a b' of attribute 'n' of 'e' is not a valid ID."
	return h.doValidityError(loc, sValue + value + sOfAttribute + attName + sOf + mElType + error);
    }
}
