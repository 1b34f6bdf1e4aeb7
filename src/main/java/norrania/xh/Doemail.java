/*
 * Stores the element's text in mEmail and, at the end, writes it as a mailto link shown in angle
 * brackets; each doText call replaces the earlier value.
 */
package norrania.xh;

import norrania.lark.Element;
import norrania.lark.Text;

public class Doemail extends ElementLogic {
    String mEmail;
    public void atEnd(Element el, XmlOutputStream status) {
	mController.body().print("<A HREF='mailto:" + mEmail + "'>&lt;");
	mController.body().println(mEmail + "&gt;</A>");
    }

    public ElementLogic atStart (Element el, XmlOutputStream status) {
	return this;
    }

    public void doText(Text text, XmlOutputStream status) {
	mEmail = text.toString();
    }
}
