package norrania.lark;

import java.net.URL;

/**
 * An entity being read: where its input comes from, the entity that
 * referenced it, and a position in it.  The parser sets the position before
 * each callback, and saves its place in an entity there before it opens
 * another.
 */
public class Entity {

	XmlInputStream mInput;
	String mName;
	String mDescription;
	Entity mParent;
	boolean mIsPE, mExternal;
	URL mBaseURL;
	int mOffset, mLineCount, mLineOffset;

	public Entity(boolean external, XmlInputStream input, String name, String description,
			Entity parent, boolean isPE, URL baseURL) {
		mInput = input;
		mName = name;
		mDescription = description;
		mParent = parent;
		mIsPE = isPE;
		mExternal = external;
		mBaseURL = baseURL;
	}
	public Entity parent() {
		return mParent;
	}
	public XmlInputStream input() {
		return mInput;
	}
	public String name() {
		return mName;
	}
	public boolean isPE() {
		return mIsPE;
	}
	public boolean isExternal() {
		return mExternal;
	}
	public URL baseURL() {
		return mBaseURL;
	}
	public void setDescription(String description) {
		mDescription = description;
	}
	public void setOffsets(int offset, int lineCount, int lineOffset) {
		mOffset = offset;
		mLineCount = lineCount;
		mLineOffset = lineOffset;
	}
	public int offset() {
		return mOffset;
	}
	public int lineCount() {
		return mLineCount;
	}
	public int lineOffset() {
		return mLineOffset;
	}
}
