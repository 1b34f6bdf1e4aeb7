package norrania.validator;

import java.util.Vector;

import norrania.lark.Element;
import norrania.lark.Entity;
import norrania.lark.Handler;

/**
 * What may appear in an element of one type, and where within it the content has got to. The
 * Validator keeps the Grammar of each open element; the kinds are EMPTY, ANY, Mixed and the
 * element-content groups Choice and Sequence. This base allows character data and an end
 * anywhere, and holds no state; Validator handles the children of ANY, EMPTY and Mixed itself.
 */
public abstract class Grammar {
    // Steps of the route that probe builds: down into a member group, or up to the parent group.
    static Object sDown = new Object(), sUp = new Object();

    String mType;

    Grammar(String ty) {
	mType = ty;
    }

    // The type of the element whose content this is.
    public String type() {
	return mType;
    }

    // How many ways tag can be the next child; 0 if it can't.
    public int probe(String tag, Vector route, boolean found, boolean preStart) {
	return 0;
    }

    // Can the content be skipped altogether?
    public boolean canBypass() {
	return false;
    }

    // Can the element end here?
    public boolean canEnd() {
	return true;
    }

    // Called at the element's end: forget where the content got to.
    public void freeUp() {
    }

    // Match a child of this type; returns where the content is then, or null if it can't appear.
    public Grammar tryElement(String type, Entity loc, Element tagEl, Handler h) {
	return null;
    }

    // True if this character data is not allowed here.
    public boolean checkText(char[] text, int len) {
	return false;
    }
}
