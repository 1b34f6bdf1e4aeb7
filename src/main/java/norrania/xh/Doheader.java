/*
 * At the end of the header, writes the title and the saved version as H1 headings and a contents
 * heading, then calls endOfHeader.
 */
package norrania.xh;

import norrania.lark.Element;

public class Doheader extends ElementLogic {
    public void atEnd(Element el, XmlOutputStream status) {
	XmlOutputStream os = mController.body();
	Dotitle ttl = (Dotitle) mController.findHandler("title");
	Doversion version = (Doversion) mController.findHandler("version");
	os.println("<H1>" + ttl.WDTitle() + "</H1>");
	os.println("<H1>" + version.getSaved() + "</H1>");
	os.println("<h2>Table of Contents</h2>");
	mController.endOfHeader();
    }
}
