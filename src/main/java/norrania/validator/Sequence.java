/*
 * Tracks progress through an ordered list of members, each either a String tag or a nested
 * Grammar, with mIndex as the next position. probe counts how many ways a tag can match next. It
 * walks forward from mIndex, goes into child grammars, skips past those that can be bypassed, and
 * moves up into the parent when it runs off the end. forceMatch moves mIndex past a chosen member
 * and counts passes in mTimesThrough. canEnd reports whether the sequence may stop where it is.
 */
package norrania.validator;

import java.io.PrintStream;
import java.util.Vector;

public class Sequence extends Choice {
    int mIndex;

    public void dumpMe(PrintStream out) {
	out.print("SEQ[@"+mIndex+"]: (");
	for (int i = 0;  i < mMembers.length;  i++)
	    if (mMembers[i] instanceof String)
		out.print (mMembers[i] + " ");
	    else
		out.print ("* ");
	out.print(")");
	switch (mRepeat) {
	case 1:
	    out.print("+");
	    break;
	case 2:
	    out.print("*");
	    break;
	case 3:
	    out.print("?");
	    break;
	}
	out.println();
    }

    public int probe(String tag, Vector route, boolean found, boolean preStart) {
	int match = 0;
	int nh = 0;
	int mark = 0;
	// A parent's probe (preStart) adds nothing from a sequence that is already in use.
	if (preStart && mInUse)
	    return 0;
	// An in-use sequence resumes at mIndex; a fresh one starts at its first member.
	match = mInUse ?  mIndex : 0;
	boolean ended = false;
	do {
	    if (match == mMembers.length) {
		ended = true;

		// Only an in-use sequence with repeat code 1 or 2 (printed as + and *) wraps to its first
		// member; any other stops here with ended set.
		if (!mInUse  ||  mRepeat == 3 ||  mRepeat == 0)
		    break;

		match = 0;
	    }
	    // A String member ends the scan whether or not it matched, and it is compared to tag by
	    // identity, not equals.
	    if (mMembers[match] instanceof String) {
		if (mMembers[match] == tag) {
		    ++nh;
		    found = true;
		}
		break;
	    } else {
		Grammar kid = (Grammar) mMembers[match];
		int cm;
		// Until a match is found, each child tried is pushed onto route as a kid, sDown pair, and
		// mark lets a failed try be cut back off.
		if (!found) {
		    mark = route.size();
		    route.addElement(kid);
		    route.addElement(Grammar.sDown);
		}
		cm = kid.probe(tag, route, found, true);
		if (cm == 0) {
		    if (!found)
			route.setSize(mark);
		} else {
		    nh += cm;
		    found = true;
		}
		// A child that can't be bypassed must be matched before anything after it, so the scan
		// stops at it.
		if (!kid.canBypass())
		    break;
		++match;
	    }
	} while (!(mInUse && match == mIndex));

	// Only a top-level probe that ran off the end continues in the parent, recording a parent, sUp
	// pair while nothing has matched.
	if (ended && !preStart  &&  mParent != null) {
	    if (!found) {
		route.addElement(mParent);
		route.addElement(Grammar.sUp);
	    }
	    nh += mParent.probe(tag, route, found, false);
	}
	return nh;
    }


    public boolean canEnd() {
	if (mBroken) 
	    return true;
	if (mIndex == 0) {
	    if (mTimesThrough > 0)
		return true;
	    if (canBypass()) 
		return true;
	}
	// Every member from mIndex on must be a bypassable grammar; any String tag left forbids
	// ending.
	for (int i = mIndex; i < mMembers.length; ++i) {
	    if (mMembers[i] instanceof String  ||
		!((Grammar)mMembers[i]).canBypass()) 
		return false;
	}
	if (mParent == null)
	    return true;
	else
	    return mParent.canEnd();
    }



    public Sequence(String ty, char repeat, Object[] members, Grammar parent) {
	super (ty, repeat, members, parent);
    }

    public void showInUse() {
	mTimesThrough = 0;
	mBroken = false;
	mInUse = true;
	mIndex = 0;
    }


    public void forceMatch(Object member) {
	if (! mInUse) 
	    showInUse();
	// If member is not at or after mIndex, the search wraps to the start and counts one more pass.
	while ((mIndex < mMembers.length)  &&  (mMembers[mIndex] != member))
	    mIndex++;
	// Example: members [a,b,c], mIndex 2, member b; the scan reaches 3, restarts, counts
	// mTimesThrough 1, finds b at 1 and leaves mIndex at 2.
	if (mIndex == mMembers.length) {
	    mIndex = 0;
	    ++mTimesThrough;
	    while (mMembers[mIndex] != member) 
		mIndex++;
	}
	mIndex++;
    }

}
