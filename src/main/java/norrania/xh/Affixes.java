/*
 * Prints mPrefix to the body at an element's start and mSuffix at its end; subclasses set both,
 * which default to empty.
 */
package norrania.xh;

import norrania.lark.Element;

public class Affixes extends ElementLogic {
    String mPrefix = "", mSuffix = "";

    public void atEnd(Element el, XmlOutputStream status) {
	mController.body().print(mSuffix);
    }

    public ElementLogic atStart(Element el, XmlOutputStream status) {
	mController.body().print(mPrefix);
	return null;
    }
}
