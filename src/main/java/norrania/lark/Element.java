package norrania.lark;

import java.util.Vector;

/**
 * An element: the record of one start-tag, and a node of the tree.
 */
public class Element {

	String mType;
	boolean mEmpty;
	Element mParent;
	Vector mChildren = new Vector();
	Attribute[] mAttributes;
	int mStart = -1, mEnd = -1;
	int mStartedOnLine;

	public void setType(String type) {
		mType = type;
	}
	public String type() {
		return mType;
	}
	public void setEmpty(boolean empty) {
		mEmpty = empty;
	}
	public boolean empty() {
		return mEmpty;
	}
	public void setParent(Element parent) {
		mParent = parent;
	}
	public Element parent() {
		return mParent;
	}
	public void addChild(Element child) {
		mChildren.addElement(child);
	}
	// The Elements and Texts inside, in order.
	public Vector children() {
		return mChildren;
	}
	public void setAllAttributes(Attribute[] attributes) {
		mAttributes = attributes;
	}
	public Attribute[] allAttributes() {
		return mAttributes;
	}
	// An offset of -1 leaves that offset as it was.
	public void setOffsets(int start, int end) {
		if (start != -1) {
			mStart = start;
		}
		if (end != -1) {
			mEnd = end;
		}
	}
	public void offsets(int[] offsets) {
		offsets[0] = mStart;
		offsets[1] = mEnd;
	}
	public void setStartedOnLine(int line) {
		mStartedOnLine = line;
	}
	public int startedOnLine() {
		return mStartedOnLine;
	}
}
