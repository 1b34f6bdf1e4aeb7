package norrania.xh;

import norrania.lark.Attribute;
import norrania.lark.Element;

/**
 * Writes the element back out as markup. Attributes come in the order allAttributes returns them,
 * each value single-quoted, with &, < and ' escaped.
 */
public class AsIs extends ElementLogic {

    public void atEnd(Element el, XmlOutputStream status) {
	XmlOutputStream os = mController.body();
	os.print("</");
	os.print(el.type());
	os.print(">");
    }

    public ElementLogic atStart(Element el, XmlOutputStream status) {
	XmlOutputStream os = mController.body();
	Attribute[] att = el.allAttributes();

	os.print("<");
	os.print(el.type());
	for (int i = 0;   i < att.length;  ++i) {
	    os.print(" ");
	    os.print(att[i].name());
	    os.print("='");
	    os.print(att[i].value().replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;"));
	    os.print("'");
	}
	os.print(">");
	return null;
    }
}
