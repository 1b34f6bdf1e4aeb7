package norrania.xh;

import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import norrania.lark.Element;
import norrania.lark.Entity;
import norrania.lark.Handler;
import norrania.lark.Lark;
import norrania.lark.Text;
import norrania.lark.XmlInputStream;

/**
 * Turns a spec written in XML into one HTML page on standard output. Each element goes to the
 * handler registered under its type, an instance of Do + type, or else to AsIs, which writes it
 * back as markup. The handlers write the page into body() and the table of contents into the
 * status stream; the contents go in where endOfHeader() was called.
 */
public class SpecPrinter extends Handler {
    /**
     * The types with a Do class. Dodiv1 registers div2-div4 and inform-div1 itself.
     */
    static final String[] sTypes = {
	"abstract", "affiliation", "authlist", "author", "back", "bibl", "bibref",
	"blist", "body", "by", "code", "com", "day", "def", "designation", "div1",
	"eg", "email", "emph", "glist", "head", "header", "htable", "prod", "rhs",
	"scrap", "title", "vcnote", "version", "wfcnote"
    };

    Hashtable mHandlers = new Hashtable();
    ElementLogic mAsIs = new AsIs(), mPlain = new ElementLogic();
    XmlOutputStream mBody = new XmlOutputStream(), mStatus = new XmlOutputStream();
    int mHeaderEnd;

    public SpecPrinter() throws Exception {
	mAsIs.registerController(this);
	mPlain.registerController(this);
	for (int i = 0;  i < sTypes.length;  ++i) {
	    ElementLogic h = (ElementLogic) Class.forName("norrania.xh.Do" + sTypes[i])
		.getDeclaredConstructor().newInstance();
	    registerElementLogic(sTypes[i], h);
	    h.registerController(this);
	}
    }

    public void registerElementLogic(String type, ElementLogic h) {
	mHandlers.put(type, h);
    }

    public ElementLogic findHandler(String type) {
	ElementLogic h = (ElementLogic) mHandlers.get(type);
	return (h == null) ? mAsIs : h;
    }

    public XmlOutputStream body() {
	return mBody;
    }

    /**
     * The table of contents goes here, after what the body holds so far.
     */
    public void endOfHeader() {
	mHeaderEnd = mBody.length();
    }

    /**
     * Text goes to the handler that the nearest enclosing atStart returned, the element's own
     * first; textTo is the one from above (mPlain, which writes into the body, at the root).
     */
    void walk(Element el, ElementLogic textTo) {
	ElementLogic h = findHandler(el.type());
	ElementLogic r = h.atStart(el, mStatus);
	if (r != null)
	    textTo = r;
	Vector kids = el.children();
	for (int i = 0;  i < kids.size();  ++i) {
	    Object kid = kids.elementAt(i);
	    if (kid instanceof Text)
		textTo.doText((Text) kid, mStatus);
	    else
		walk((Element) kid, textTo);
	}
	h.atEnd(el, mStatus);
    }

    public boolean doSyntaxError(Entity entity, String message, int ch) {
	System.err.println("line " + entity.lineCount() + ": " + message);
	return false;
    }

    public static void main(String[] args) throws Exception {
	if (args.length != 1) {
	    System.err.println("Usage: java norrania.xh.SpecPrinter spec.xml > spec.html");
	    System.exit(2);
	}
	SpecPrinter sp = new SpecPrinter();
	Lark lark = new Lark();
	lark.buildTree(true);
	lark.saveText(true);
	FileInputStream in = new FileInputStream(args[0]);
	Element root = lark.readXML(sp, new XmlInputStream(in));
	in.close();
	// The parser has reported the errors, and builds no tree after one.
	if (root == null)
	    System.exit(1);
	sp.walk(root, sp.mPlain);

	String body = sp.mBody.toString();
	Writer out = new OutputStreamWriter(System.out, StandardCharsets.UTF_8);
	out.write(body.substring(0, sp.mHeaderEnd));
	out.write(sp.mStatus.toString());
	out.write(body.substring(sp.mHeaderEnd));
	out.flush();
    }
}
