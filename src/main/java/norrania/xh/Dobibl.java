/*
 * Opens a bibliography entry as a dt holding an anchor named by id with key as its text, then a
 * dd; atEnd closes the dd.
 */
package norrania.xh;

import norrania.lark.Element;

public class Dobibl extends ElementLogic {
    public void atEnd(Element el, XmlOutputStream status) {
 	mController.body().println("</DD>");
    }

    public ElementLogic atStart(Element bibl, XmlOutputStream status) {
	mController.body().print("<dt><a name='" + attributeValue(bibl, "id"));
	mController.body().println("'>" + attributeValue(bibl, "key") + "</a></dt><dd>");
	return null;
    }
}
