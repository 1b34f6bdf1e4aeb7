package norrania.validator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import norrania.lark.Entity;
import norrania.lark.Handler;

/**
 * The declarations of a document's DTD, recorded as Larval reads them, and what the Validator
 * needs of them: the Grammar of each element type, the Attlist of each declared attribute, the
 * Defaulter of each type with #REQUIRED attributes, and the IDs and IDREFs of the document.
 *
 * A content model arrives as calls: startCM at the outermost '(', startCP at each nested '(',
 * markConnector at ',' or '|', markRep at '?', '*' or '+' (for the last name saved, or else for
 * the group just closed) and endCP at each ')'. The names saved since the last call come with
 * it. The model is kept as a tree of Vectors, [connector, repeat, member...], and built into
 * Choice and Sequence groups when an element of the type starts.
 */
public class DTD {
    String mRoot;
    Hashtable mGrammars = new Hashtable();
    Hashtable mModels = new Hashtable();
    Hashtable mPools = new Hashtable();
    Hashtable mAttlists = new Hashtable();
    Hashtable mDefaulters = new Hashtable();
    Hashtable mNotations = new Hashtable();
    Hashtable mUnparsed = new Hashtable();
    Hashtable mIDs = new Hashtable();
    // IDREF values, each followed by the Entity it was met in.
    Vector mIDREFs = new Vector();
    Vector mDuplicates = new Vector();

    // The content model being read: its open groups, innermost last, and the group closed last.
    Vector mOpen = new Vector();
    Vector mClosed;

    private final static String
	sElementType = "Element type '",
	sDeclaredTwice = "' is declared more than once.",
	sNotation = "Notation '",
	sOfEntity = "' of entity '",
	sOfAttribute = "' in the type of attribute '",
	sNotDeclared = "' has not been declared.",
	sIDREF = "IDREF '",
	sNoID = "' matches no ID in the document.";

    public DTD(String docType) {
	mRoot = docType;
    }

    String root() {
	return mRoot;
    }

    public Validator validator(Handler h) {
	return new Validator(this, h);
    }

    // True if name has no declaration yet; if it has, false, and the name is noted for doneDTD.
    private boolean fresh(String name) {
	mClosed = null;
	if (mGrammars.get(name) == null  &&  mModels.get(name) == null)
	    return true;
	mDuplicates.addElement(name);
	return false;
    }

    public void recordANY(String name) {
	if (fresh(name))
	    mGrammars.put(name, new ANY(name));
    }

    public void recordEMPTY(String name) {
	if (fresh(name))
	    mGrammars.put(name, new EMPTY(name));
    }

    // saved is the element type, then the child types the content allows.
    public void recordMixed(Vector saved) {
	String name = (String) saved.elementAt(0);
	Vector names = new Vector();
	for (int i = 1;  i < saved.size();  i++) {
	    Object n = saved.elementAt(i);
	    if (n instanceof String  &&  !((String) n).startsWith("#"))
		names.addElement(((String) n).intern());
	}
	String[] allowed = new String[names.size()];
	names.copyInto(allowed);
	if (fresh(name))
	    mGrammars.put(name, new Mixed(name, allowed));
    }

    private Vector group() {
	Vector g = new Vector();
	g.addElement(Character.valueOf(' '));
	g.addElement(Character.valueOf(' '));
	return g;
    }

    // Adds the names saved since the last call to the innermost open group.
    private void addNames(Vector saved) {
	if (mOpen.isEmpty()  ||  saved.isEmpty())
	    return;
	Vector g = (Vector) mOpen.lastElement();
	for (int i = 0;  i < saved.size();  i++)
	    g.addElement(((String) saved.elementAt(i)).intern());
	mClosed = null;
    }

    public void startCM(String name) {
	Vector g = group();
	if (fresh(name))
	    mModels.put(name, g);
	mOpen.removeAllElements();
	mOpen.addElement(g);
    }

    public void startCP(Vector saved) {
	addNames(saved);
	if (mOpen.isEmpty())
	    return;
	Vector g = group();
	((Vector) mOpen.lastElement()).addElement(g);
	mOpen.addElement(g);
    }

    public void markConnector(int ch) {
	if (! mOpen.isEmpty())
	    ((Vector) mOpen.lastElement()).setElementAt(Character.valueOf((char) ch), 0);
    }

    public void markRep(Vector saved, int ch) {
	Character rep = Character.valueOf((char) ch);
	addNames(saved);
	if (! saved.isEmpty()  &&  ! mOpen.isEmpty()) {
	    // The repeat is the last name's: it gets a group of its own.
	    Vector g = (Vector) mOpen.lastElement();
	    Vector one = group();
	    one.setElementAt(rep, 1);
	    one.addElement(g.lastElement());
	    g.setElementAt(one, g.size() - 1);
	} else if (mClosed != null)
	    mClosed.setElementAt(rep, 1);
    }

    public void endCP(Vector saved) {
	addNames(saved);
	if (! mOpen.isEmpty()) {
	    mClosed = (Vector) mOpen.lastElement();
	    mOpen.removeElementAt(mOpen.size() - 1);
	}
    }

    private Choice build(String ty, Vector g, Grammar parent) {
	Object[] members = new Object[g.size() - 2];
	char repeat = ((Character) g.elementAt(1)).charValue();
	Choice c;
	if (((Character) g.elementAt(0)).charValue() == '|')
	    c = new Choice(ty, repeat, members, parent);
	else
	    c = new Sequence(ty, repeat, members, parent);
	for (int i = 0;  i < members.length;  i++) {
	    Object m = g.elementAt(i + 2);
	    members[i] = (m instanceof Vector) ? build(ty, (Vector) m, c) : m;
	}
	return c;
    }

    // The Grammar for an element of this type, or null if the type is undeclared.
    Grammar grammar(String type) {
	Grammar g = (Grammar) mGrammars.get(type);
	if (g != null)
	    return g;
	Vector model = (Vector) mModels.get(type);
	if (model == null)
	    return null;
	// Element content keeps state, so each open element gets a tree of its own, as an element
	// may hold another of its type; freeUp gives the tree back.
	Vector pool = (Vector) mPools.get(type);
	if (pool == null) {
	    pool = new Vector();
	    mPools.put(type, pool);
	}
	if (! pool.isEmpty()) {
	    Choice c = (Choice) pool.lastElement();
	    pool.removeElementAt(pool.size() - 1);
	    return c;
	}
	Choice c = build(type, model, null);
	c.mPool = pool;
	return c;
    }

    /*
     * saved is the element type, then name, type and default (a Text, or null) of each attribute
     * of the ATTLIST so far; the last three are the new ones. defKW is "#FIXED", "#IMPLIED",
     * "#REQUIRED" or null.
     */
    public void recordAttDecl(Vector saved, Entity loc, Handler h, String defKW) {
	int n = saved.size();
	if (n < 4)
	    return;
	String type = (String) saved.elementAt(0);
	String name = ((String) saved.elementAt(n - 3)).intern();
	String key = type + '/' + name;
	// The first declaration of an attribute is binding; later ones are ignored.
	if (mAttlists.get(key) != null)
	    return;
	Object dflt = saved.elementAt(n - 1);
	mAttlists.put(key, new Attlist(this, type, name, String.valueOf(saved.elementAt(n - 2)),
				       "#FIXED".equals(defKW) && dflt != null ? dflt.toString() : null));
	if ("#REQUIRED".equals(defKW)) {
	    Defaulter d = (Defaulter) mDefaulters.get(type);
	    if (d == null) {
		d = new Defaulter(type);
		mDefaulters.put(type, d);
	    }
	    d.mRequired.addElement(name);
	}
    }

    Attlist attlist(String key) {
	return (Attlist) mAttlists.get(key);
    }

    Defaulter defaulter(String type) {
	return (Defaulter) mDefaulters.get(type);
    }

    // saved is the notation's name, then its identifiers.
    public void declareNotation(Entity loc, Vector saved) {
	mNotations.put(saved.elementAt(0), saved.elementAt(0));
    }

    // saved is the entity's name, its identifiers and, last, its notation.
    public void declareUnparsed(Entity loc, Vector saved, Handler h) {
	if (saved.size() > 1  &&  mUnparsed.get(saved.elementAt(0)) == null)
	    mUnparsed.put(saved.elementAt(0), saved.lastElement());
    }

    // The checks that wait for the end of the DTD; true if the handler asks to stop.
    public boolean doneDTD(Entity loc, Handler h) {
	boolean errors = false;
	for (int i = 0;  i < mDuplicates.size();  i++)
	    errors = errors  ||
		h.doValidityError(loc, sElementType + mDuplicates.elementAt(i) + sDeclaredTwice);
	for (Enumeration e = mUnparsed.keys();  e.hasMoreElements(); ) {
	    Object entity = e.nextElement();
	    Object notation = mUnparsed.get(entity);
	    if (mNotations.get(notation) == null)
		errors = errors  ||
		    h.doValidityError(loc, sNotation + notation + sOfEntity + entity + sNotDeclared);
	}
	for (Enumeration e = mAttlists.elements();  e.hasMoreElements(); ) {
	    Attlist a = (Attlist) e.nextElement();
	    for (int i = 0;  a.mNotation  &&  i < a.mValues.length;  i++)
		if (mNotations.get(a.mValues[i]) == null)
		    errors = errors  ||
			h.doValidityError(loc, sNotation + a.mValues[i] + sOfAttribute + a.mName +
					  "' of '" + a.mElType + sNotDeclared);
	}
	return errors;
    }

    // The checks that wait for the end of the document: every IDREF names an ID.
    public void doneDocument(Handler h) {
	for (int i = 0;  i < mIDREFs.size();  i += 2)
	    if (mIDs.get(mIDREFs.elementAt(i)) == null  &&
		h.doValidityError((Entity) mIDREFs.elementAt(i + 1),
				  sIDREF + mIDREFs.elementAt(i) + sNoID))
		return;
    }
}
