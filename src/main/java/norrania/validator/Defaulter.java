package norrania.validator;

import java.util.Vector;

import norrania.lark.Attribute;
import norrania.lark.Entity;
import norrania.lark.Handler;

/**
 * The #REQUIRED attributes of one element type.
 */
public class Defaulter {
    String mType;
    Vector mRequired = new Vector();

    public Defaulter(String type) {
	mType = type;
    }

    // all[0..nSpecified) are the attributes given in the start-tag; all may be null if none are.
    public boolean check(Attribute[] all, int nSpecified, Handler h, Entity loc) {
	boolean errors = false;
	for (int r = 0;  r < mRequired.size();  r++) {
	    int i = 0;
	    while (i < nSpecified  &&  all[i].name() != mRequired.elementAt(r))
		i++;
	    if (i == nSpecified)
		errors = errors  ||
		    h.doValidityError(loc, "Required attribute '" + mRequired.elementAt(r) +
				      "' of '" + mType + "' is missing.");
	}
	return errors;
    }
}
