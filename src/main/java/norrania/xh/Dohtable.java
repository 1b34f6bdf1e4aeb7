package norrania.xh;

import norrania.lark.Attribute;
import norrania.lark.Element;

public class Dohtable extends ElementLogic {

    public void atEnd(Element el, XmlOutputStream status) {
	mController.body().print("</TABLE>");
    }

    public ElementLogic atStart(Element el, XmlOutputStream status) {
	XmlOutputStream os = mController.body();
	Attribute[] att = el.allAttributes();

	os.print("<TABLE");
	for (int i = 0;   i < att.length;  ++i) {
	    os.print(" ");
	    os.print(att[i].name());
	    os.print("='");
	    // The border value is always written as 0, whatever the source gives; other attributes are
	    // copied, escaped as AsIs does.
	    if (att[i].name().equals("border"))
		os.print("0");
	    else
		os.print(att[i].value().replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;"));
	    os.print("'");
	}
	os.print(">");
	return null;
    }
}
