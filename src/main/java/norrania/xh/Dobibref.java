/*
 * Writes a link to the anchor #ref, with the ref value in square brackets as its text.
 */
package norrania.xh;

import norrania.lark.Element;

public class Dobibref extends ElementLogic {
    public ElementLogic atStart(Element cite, XmlOutputStream status) {
	mController.body().print("<A href='#" + attributeValue(cite, "ref") + 
			   "'>");
	mController.body().print("[" + attributeValue(cite, "ref") + "]</A>");
	return null;
    }
}
