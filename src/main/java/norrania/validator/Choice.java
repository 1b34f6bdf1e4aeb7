package norrania.validator;

import java.util.Vector;

import norrania.lark.Element;
import norrania.lark.Entity;
import norrania.lark.Handler;

/**
 * A group of element content, (a|b|...), of which one member is matched each time through. The
 * repeat is kept as mRepeat: 1 for +, 2 for *, 3 for ?, 0 for none. Members are the interned
 * names of child types (compared with ==) and nested groups.
 */
public class Choice extends Grammar {
    Object[] mMembers;
    int mRepeat;
    boolean mInUse;
    boolean mBroken;
    int mTimesThrough;
    Grammar mParent;
    // Where the outermost group goes back when freed, to be handed out again by the DTD.
    Vector mPool;

    public Choice(String ty, char repeat, Object[] members, Grammar parent) {
	super(ty);
	switch (repeat) {
	case '+':
	    mRepeat = 1;
	    break;
	case '*':
	    mRepeat = 2;
	    break;
	case '?':
	    mRepeat = 3;
	    break;
	default:
	    mRepeat = 0;
	}
	mMembers = members;
	mParent = parent;
    }

    public int probe(String tag, Vector route, boolean found, boolean preStart) {
	int nh = 0;
	int mark;
	if (preStart && mInUse)
	    return 0;
	// Once a member is matched, the members are tried again only with repeat + or *.
	if (!mInUse  ||  mRepeat == 1  ||  mRepeat == 2) {
	    for (int i = 0;  i < mMembers.length;  i++) {
		if (mMembers[i] instanceof String) {
		    if (mMembers[i] == tag) {
			++nh;
			found = true;
		    }
		} else {
		    Grammar kid = (Grammar) mMembers[i];
		    mark = route.size();
		    if (!found) {
			route.addElement(kid);
			route.addElement(Grammar.sDown);
		    }
		    int cm = kid.probe(tag, route, found, true);
		    if (cm == 0) {
			if (!found)
			    route.setSize(mark);
		    } else {
			nh += cm;
			found = true;
		    }
		}
	    }
	}
	if (!preStart  &&  mParent != null  &&  (mInUse || canBypass())) {
	    if (!found) {
		route.addElement(mParent);
		route.addElement(Grammar.sUp);
	    }
	    nh += mParent.probe(tag, route, found, false);
	}
	return nh;
    }

    public boolean canBypass() {
	if (mRepeat == 2  ||  mRepeat == 3)
	    return true;
	// A sequence can be skipped if all its members can, a choice if any one of them can.
	boolean all = true, any = false;
	for (int i = 0;  i < mMembers.length;  i++) {
	    if (mMembers[i] instanceof Grammar  &&  ((Grammar) mMembers[i]).canBypass())
		any = true;
	    else
		all = false;
	}
	return (this instanceof Sequence) ? all : any;
    }

    public boolean canEnd() {
	if (mBroken)
	    return true;
	if (!mInUse  &&  !canBypass())
	    return false;
	if (mParent == null)
	    return true;
	else
	    return mParent.canEnd();
    }

    public void showInUse() {
	mBroken = false;
	mInUse = true;
    }

    public void forceMatch(Object member) {
	if (! mInUse)
	    showInUse();
    }

    public Grammar tryElement(String type, Entity loc, Element tagEl, Handler h) {
	Vector route = new Vector();
	if (probe(type, route, false, false) == 0) {
	    // So that the end of the element adds no "ended prematurely" to this error.
	    mBroken = true;
	    return null;
	}
	Choice here = this;
	for (int i = 0;  i < route.size();  i += 2) {
	    Choice next = (Choice) route.elementAt(i);
	    if (route.elementAt(i + 1) == Grammar.sDown) {
		here.forceMatch(next);
		next.showInUse();
	    } else
		here.leave();
	    here = next;
	}
	here.forceMatch(type);

	// A group below the outermost one that can take no more is left, so that a repeat of its
	// parent can start it afresh.
	while (here.mParent != null  &&  (here.mRepeat == 0  ||  here.mRepeat == 3)  &&
	       (!(here instanceof Sequence)  ||
		((Sequence) here).mIndex == here.mMembers.length)) {
	    Choice up = (Choice) here.mParent;
	    here.leave();
	    here = up;
	}
	return here;
    }

    public void freeUp() {
	Choice top = this;
	for (Choice g = this;  g != null;  g = (Choice) g.mParent) {
	    g.leave();
	    top = g;
	}
	if (top.mPool != null)
	    top.mPool.addElement(top);
    }

    public boolean checkText(char[] text, int len) {
	// Element content allows white space only.
	for (int i = 0;  i < len;  i++)
	    if (text[i] != ' '  &&  text[i] != '\t'  &&  text[i] != '\r'  &&  text[i] != '\n')
		return true;
	return false;
    }

    // Not in use any more: no member matched, and a sequence back at its first member.
    void leave() {
	showInUse();
	mInUse = false;
    }
}
