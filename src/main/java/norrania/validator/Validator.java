/*
 * Checks start tags, character data and end tags against the DTD's content grammars as parsing
 * proceeds, and reports each problem through Handler.doValidityError. mCurrentGrammar is the
 * grammar of the open element. checkStartTag pushes the parent's grammar as positioned for the
 * child (destinator) and switches to the child's own grammar, and checkEndTag pops it back. Calls
 * must therefore come in document order, with start and end tags paired.
 */
package norrania.validator;

import java.util.Stack;

import norrania.lark.Attribute;
import norrania.lark.Element;
import norrania.lark.Entity;
import norrania.lark.Handler;

public class Validator {
    DTD mDTD;
    Handler mHandler;
    Grammar mCurrentGrammar;
    Stack mStack = new Stack();

    // Error message variables:

    private final static String 
       sFirstElement = "First element '",
       sDoesNotMatchDTD = "' does not match declared DOCTYPE '",
        sCantAppearHereIn = "' can't appear at this location within '",
        sCantBeAChildOf = "' can't be a child of '",
        sAppearsInEmpty = "' appears in EMPTY element '",
        sNotInMixed = "' can't appear in Mixed-content element '",
        sNoTextHere = "Character data is not allowed in '",
        sUndeclared =  "Undeclared element type '",
        sElement = "Element '",
        sAttributeOf = "' attribute of '",
        sNotAllowed = "' has not been declared.",
        sBadEnd = "' ended prematurely.";



    public boolean checkEndTag(Entity loc, Element element) {
	boolean errors = false;
	String type = element.type();

	// Null before the root starts and again after it ends, since the root's start pushes a null
	// destinator.
	if (mCurrentGrammar == null) 
	    return false;

	if (! mCurrentGrammar.canEnd()) 
	    errors = mHandler.doValidityError
		(loc, sElement + type + sBadEnd);

	mCurrentGrammar.freeUp();

	// Restores the grammar pushed by the matching checkStartTag.
	if (! mStack.empty())
	    mCurrentGrammar = (Grammar) mStack.pop();

	return errors;
    }


    public Validator(DTD dtd, Handler handler) {
	mDTD = dtd;
	mHandler = handler;
    }

    public boolean checkStartTag(Entity loc, Element tagEl, int nAtts) {
	String  type = tagEl.type();
	Grammar destinator = null;
	Grammar nextInContext = null;
	Attribute[] atts = tagEl.allAttributes();
	boolean validityErrors = false;

    // Each case sets destinator, which is the parent's grammar after accepting this child; break
    // validate skips the later cases.
    validate: {
	// The first element must be the DTD's declared root; destinator stays null and is pushed as
	// null.
	if (mCurrentGrammar == null) {
	    String root = mDTD.root();
	    if (! type.equals(root)) 
		validityErrors = 
		    mHandler.doValidityError(loc, sFirstElement + 
					     type + sDoesNotMatchDTD + root + "'.");
	} else {

	    // Any child of an EMPTY element is an error, and the parent's grammar is kept unchanged.
	    if (mCurrentGrammar instanceof EMPTY) {
		// Once validityErrors is true, the || skips later doValidityError calls for this tag.
		validityErrors = (validityErrors  ||
				  mHandler.doValidityError(loc, 
							   sElement + type + sAppearsInEmpty +
							   mCurrentGrammar.type() + "'."));
		destinator = mCurrentGrammar;
		break validate;
	    } 

	    // ANY accepts every child with no check.
	    if (mCurrentGrammar instanceof ANY) {
		destinator = mCurrentGrammar;
		break validate;
	    } 


	    // When tryType finds no match, the error is reported and the parent's grammar is kept as
	    // destinator.
	    if (mCurrentGrammar instanceof Mixed) {
		destinator = ((Mixed)mCurrentGrammar).tryType(type);
		if (destinator == null)  {
		    validityErrors = (validityErrors  ||
				      mHandler.doValidityError(loc, sElement + type + 
							       sNotInMixed
							       + mCurrentGrammar.type() + "'."));

		    destinator = mCurrentGrammar;
		}
		break validate;
	    }
		

	    // All other content models go through tryElement; a null result is reported and the
	    // parent's grammar is kept.
	    destinator = mCurrentGrammar.tryElement(type, loc, tagEl, mHandler);
	    if (destinator == null) {
		if (mCurrentGrammar instanceof Mixed)
		    validityErrors =
			mHandler.doValidityError(loc,  "'" + type + sCantBeAChildOf +
						 mCurrentGrammar.type() + "'.");
		else
		    validityErrors = 
			mHandler.doValidityError(loc, "'" + type + sCantAppearHereIn +
						 mCurrentGrammar.type() + "'.");
		destinator = mCurrentGrammar;
	    }
	}
    }

	// An undeclared type gets a grammar through recordANY and is looked up again, so validation
	// can go on inside it.
	nextInContext = mDTD.grammar(type);
	if (nextInContext == null)  {
	    mDTD.recordANY(type);
	    nextInContext = mDTD.grammar(type);
	    validityErrors = 
		validityErrors || mHandler.doValidityError(loc, 
							   sUndeclared + type + "'.");
	}

	// The push must come before mCurrentGrammar changes so that checkEndTag restores the parent.
	mStack.push(destinator);
	mCurrentGrammar = nextInContext;

	for (int i = 0;  i < nAtts;  i++) {
	    // Declarations are keyed type/name, so an id attribute on p looks up p/id.
	    Attlist attlist = mDTD.attlist(type + '/' + atts[i].name());
	    if (attlist == null) 
		validityErrors =  validityErrors ||
		    mHandler.doValidityError
		    (loc, "'" + atts[i].name() + sAttributeOf + 
		     type + sNotAllowed);
	    else
		validityErrors =
		    validityErrors  ||
		    attlist.check(loc, tagEl, atts[i].name(), mHandler);

	}
	// After the per-attribute checks, the type's defaulter checks the attribute set as a whole.
	Defaulter defaulter = mDTD.defaulter(type);
	if (defaulter != null) 
	    validityErrors  = validityErrors  || 
			defaulter.check(tagEl.allAttributes(), nAtts, mHandler, loc);

	return validityErrors;
    }


    public boolean checkText(Entity loc, Element cont, char[] text, int len) {

	if (mCurrentGrammar == null) 
	    return false;

	// Text is an error only where the current grammar's checkText returns true.
	if (mCurrentGrammar.checkText(text, len))
	    return mHandler.doValidityError(loc, 
					    sNoTextHere + mCurrentGrammar.type() + "'.");
	else 
	    return false;
    }

}
