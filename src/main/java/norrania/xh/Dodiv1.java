/*
 * Numbers sections for div1 to div4 and inform-div1, all of which registerController routes to
 * this one handler. mHierarchy[n] counts the sections at depth n. atStart bumps the counter for
 * the element's level, zeroes every deeper one, and leaves mDLevel one past that level for Dohead
 * to read.
 */
package norrania.xh;

import norrania.lark.Element;

public class Dodiv1 extends ElementLogic {
    int mHierarchy[] = new int[sMaxHier];
    int mDLevel;

    final static int sMaxHier = 10;
    public void registerController(SpecPrinter ctrlr) {
	mController = ctrlr;
	mController.registerElementLogic("div2", this);
	mController.registerElementLogic("div3", this);
	mController.registerElementLogic("div4", this);
	mController.registerElementLogic("inform-div1", this);
    }

    public ElementLogic atStart(Element el, XmlOutputStream status) {
	if (el.type().equals("div1"))
	    mDLevel = 1;
	else if (el.type().equals("div2"))
	    mDLevel = 2;
	else if (el.type().equals("div3"))
	    mDLevel = 3;
	else if (el.type().equals("div4"))
	    mDLevel = 4;
	else if (el.type().equals("inform-div1"))
	    mDLevel = 1;

	// Example: in section 2 after its third div2, another div2 sets mHierarchy[2] to 4 and mDLevel
	// to 3, which Dohead shows as 2.4.
	mHierarchy[mDLevel++] += 1;
	for (int i = mDLevel;   i < sMaxHier;   i++)
	    mHierarchy[i] = 0;
	return null;
    }

    public int[] hierarchy() {
	return mHierarchy;
    }

    public int dLevel() {
	return mDLevel;
    }

    public void resetDLevel() {
	mHierarchy[1] = 1;
    }

    public 	Dodiv1() {
	int i = 0;
	do mHierarchy[i] = 0; while (++i < sMaxHier);
    }
}
