/*
 * Writes section headings and builds a linked table-of-contents line in the status stream. For a
 * head inside div1 to div4 or inform-div1, atStart builds the section number from the Dodiv1
 * counters and opens an H tag at that level with a named anchor. doText copies the text, escaped,
 * to status and passes it to super.doText. atEnd closes both outputs. Heads under wfcnote, vcnote
 * or scrap get only closing markup from atEnd.
 */
package norrania.xh;

import norrania.lark.Element;
import norrania.lark.Text;

public class Dohead extends ElementLogic {
    Dodiv1 mDivs;
    StringBuffer mLocation = new StringBuffer();
    boolean mDoColophon;
    String mParent, id;

    public void atEnd (Element el, XmlOutputStream status) {
	XmlOutputStream os = mController.body();

	// mParent was set by atStart even when it returned early, so these non-division heads still
	// get their closing markup.
	if (mParent.equals("wfcnote")  ||  mParent.equals("vcnote")) 
	    os.println("</b><br>");
	else if (mParent.equals("scrap")) {
	    os.println("</strong></td>");
	    os.println("</tr><tr><td>\n" + 
		       "<table border='0' bgcolor='#f5dcb3'>");
	}
	else if (mParent.equals("div1") || mParent.equals("div2") ||
		 mParent.equals("div3") || mParent.equals("div4") ||
		 mParent.equals("inform-div1")) {
	    int nHier = mDivs.dLevel(); 
	    // Inform divisions, whose type starts with inform, are marked Non-Normative in both
	    // outputs.
	    boolean inf = el.parent().type().startsWith("inform");
	    if (inf)
		os.print(" (Non-Normative)");
	    os.println("</a></h" + nHier + ">");
	    if (mDoColophon) 
		os.println("<P>The HTML version of this specification was generated\n" +
			   "automatically from an XML source file by a custom XML-to-HTML translator based on\n" +
			   "a general-purpose XML processor, both written in Java.</P>");
	    if (inf) 
		status.print(" (Non-Normative)");
	    status.print("</A><BR>\n");
	}
    }


    /**
     * The index is the top-level counter minus one; entry 0 goes unused because Doback sets that
     * counter to 1 and the first appendix's div1 raises it to 2, giving A.
     */
    static final String[] sAppendices = {"", "A", "B", "C", "D", "E",
					"F", "G", "H", "I", "J", "K", 
					"L", "M"};

    public ElementLogic atStart(Element el, XmlOutputStream status) {
	XmlOutputStream os = mController.body();
	mParent = el.parent().type();
	id = attributeValue(el.parent(), "id");
	if (!(mParent.equals("div1") || mParent.equals("div2") ||
	      mParent.equals("div3") || mParent.equals("div4") ||
	      mParent.equals("inform-div1") ))
	    return null;

	mDoColophon = false;

	// Looked up on the first division head and kept after that.
	if (mDivs == null)
	    mDivs = (Dodiv1) mController.findHandler("div1");

	int nHier = mDivs.dLevel();
	int hierarchy[] = mDivs.hierarchy();

	boolean inback = isAncestor(el,  "back"); 
	mLocation.setLength(0); 
	if (inback) 
	    mLocation.append (sAppendices[hierarchy[1] - 1]);
	else 
	    mLocation.append (Integer.toString(hierarchy[1]));

	os.print("\n<H" + nHier + ">");
	// A div1 (level 2) gets a trailing dot, as in 3.; deeper levels append .n per level, so a div3
	// shows as 3.1.2.
	if (nHier != 2)
	    for (int j = 2; j < nHier; j++)
		mLocation.append("."  + Integer.toString(hierarchy[j]));
	else
	    mLocation.append (".");

	os.print("<A NAME='" + id + "'>" + mLocation + " ");
	// The status listing is indented four &nbsp; per level below div1.
	for (int j = 2; j < nHier; j++)
	    status.print("&nbsp;&nbsp;&nbsp;&nbsp;");
	status.println(mLocation + " <A HREF='#" + id + "'>");

	return this;
    }


    public void doText(Text text, XmlOutputStream status) {
	String t = text.toString();
	for (int i = 0;  i < t.length();  ++i) {
	    char c = t.charAt(i);
	    switch (c) {
	    case '<':
		// Only < and & need escaping for the status listing.
		status.print("&lt;");
		break;
	    case '&':
		status.print("&amp;");
		break;
	    default:
		status.write(c);
	    }
	}

	super.doText(text, status);

	// atEnd writes the colophon after this heading closes, and atStart clears the flag again for
	// each division head.
	if (t.indexOf("Production Note") != -1) 
	    mDoColophon = true;
    }

}
