package norrania.xh;

import norrania.lark.Element;

/**
 * A scrap is a framed table: its head in the first row (Dohead closes it and opens the inner
 * table), its productions as rows of the inner table, closed in atEnd.
 */
public class Doscrap extends ElementLogic {
    static String cellStartStyle() {
	return "<font color='#000080'><code>";
    }

    static String cellEndStyle() {
	return "</code></font>";
    }

    public void atEnd(Element el, XmlOutputStream status) {
	mController.body().println("</table></td></tr></table>");
    }

    public ElementLogic atStart(Element el, XmlOutputStream status) {
	mController.body().print("<table border='1' cellpadding='5' bgcolor='#f5dcb3' width='100%'><tr><td><strong>");
	return null;
    }
}
