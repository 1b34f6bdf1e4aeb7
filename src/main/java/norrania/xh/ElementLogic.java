package norrania.xh;

import norrania.lark.Attribute;
import norrania.lark.Element;
import norrania.lark.Text;

/**
 * The base of the element handlers. SpecPrinter calls atStart when an element starts, hands its
 * text to the handler atStart returned, and calls atEnd when the element ends. The defaults
 * print nothing, except doText, which writes the text into the body.
 */
public class ElementLogic {
    SpecPrinter mController;

    public void registerController(SpecPrinter controller) {
	mController = controller;
    }

    /**
     * Returns the handler that gets the text inside the element, or null to leave it to the body.
     */
    public ElementLogic atStart(Element el, XmlOutputStream status) {
	return null;
    }

    public void atEnd(Element el, XmlOutputStream status) {
    }

    public void doText(Text text, XmlOutputStream status) {
	XmlOutputStream os = mController.body();
	String t = text.toString();
	// The parser has decoded the references, so < and & are escaped again.
	for (int i = 0;  i < t.length();  ++i) {
	    char c = t.charAt(i);
	    switch (c) {
	    case '<':
		os.print("&lt;");
		break;
	    case '&':
		os.print("&amp;");
		break;
	    default:
		os.write(c);
	    }
	}
    }

    /**
     * The value of the named attribute, or "" when the element has none.
     */
    String attributeValue(Element el, String name) {
	Attribute[] att = el.allAttributes();
	for (int i = 0;  i < att.length;  ++i) {
	    if (att[i].name().equals(name))
		return att[i].value();
	}
	return "";
    }

    /**
     * True if an element above el, not el itself, has this type.
     */
    boolean isAncestor(Element el, String type) {
	for (Element p = el.parent(); p != null;  p = p.parent()) {
	    if (p.type().equals(type))
		return true;
	}
	return false;
    }
}
