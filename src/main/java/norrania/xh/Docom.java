package norrania.xh;

import norrania.lark.Element;

public class Docom extends ElementLogic { 
    boolean mInRHS;

    public void atEnd(Element el, XmlOutputStream status) {
	mController.body().print(" */");
	// The comment cell is closed here only outside rhs.
	if (! mInRHS) 
	    mController.body().println(Doscrap.cellEndStyle() + "</td>");
    }


    public ElementLogic atStart(Element el, XmlOutputStream status) {
	XmlOutputStream os = mController.body();
	mInRHS = false;
	// Any rhs ancestor counts, not only the direct parent.
	for (Element p = el.parent(); p != null;  p = p.parent()) {
	    if (p.type().equals("rhs"))
		mInRHS = true;
	}
	// Inside rhs a code cell is still open, so close it before the comment cells.
	if (mInRHS)
	    os.print("</code></font></td>");
	os.print("<td align='center'>" + Doscrap.cellStartStyle() + " /* " + Doscrap.cellEndStyle() + "</td>");
	os.print("<td align='left'>" + Doscrap.cellStartStyle());
	return null;
    }
}
