/*
 * Renders an example as a one-cell bordered table in code font, closing the surrounding paragraph
 * first and reopening one after. doText writes the text one character at a time and escapes <, >
 * and &.
 */
package norrania.xh;

import norrania.lark.Element;
import norrania.lark.Text;

public class Doeg extends ElementLogic {
    public void atEnd(Element el, XmlOutputStream status) {
 	mController.body().println("</font></code></td></tr></table></p><p>");
    }

    public ElementLogic atStart(Element el, XmlOutputStream status) {
	XmlOutputStream os = mController.body();
	os.println("</p><p><table cellpadding='5' border='1' bgcolor='#80ffff' width='100%'>");
	os.print("<tr><td><code><font>");
	return this;
    }

    public void doText(Text text, XmlOutputStream status) {
	XmlOutputStream os = mController.body();
	String t = text.toString();
	for (int i = 0;  i < t.length();  ++i) {
	    char c = t.charAt(i);
	    switch (c) {
	    case '<':
		os.print("&lt;");
		break;
	    case '>':
		os.print("&gt;");
		break;
	    case '&':
		os.print("&amp;");
		break;
	    // Spaces become &nbsp; and newlines <BR>, so the layout stays in HTML.
	    case ' ':   /*  '#160;' */
		os.print("&nbsp;");
		break;
	    // A carriage return is dropped, so a CR LF pair gives a single <BR>.
	    case '\r':
		break;
	    case '\n':
		os.print("<BR>");
		break;
	    default:
		os.write(c);
	    }
	}
    }
}
