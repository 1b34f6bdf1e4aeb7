/*
 * Writes the title handler's WDTitle as a left-aligned H1, then a right-aligned image whose source
 * is the pic attribute.
 */
package norrania.xh;

import norrania.lark.Element;

public class Dodesignation extends ElementLogic {
    public ElementLogic atStart(Element el, XmlOutputStream status) {
	Dotitle ttl = (Dotitle) mController.findHandler("title");
	XmlOutputStream os = mController.body();
	os.print("<H1 align='left'>" + ttl.WDTitle() + "</H1>\n");
	os.print("<IMG align='right' alt='Lark' src='" + attributeValue(el, "pic") + "'>");

	return null;
    }
}
