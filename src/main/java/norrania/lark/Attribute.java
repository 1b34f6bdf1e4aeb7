/*
 * Holds an attribute's name and value, with the value kept either as a plain String or as a Text
 * of read segments; value() prefers the Text whenever one is set.
 */
package norrania.lark;

/**
 * An attribute of an element: its name and its value.
 */
public class Attribute {

	String mName;
	String mString;
	Text mValue;

	public Attribute(String name, String value) {
		mName = name;
		mString = value;
	}
	public Attribute(String name, Text value) {
		mName = name;
		mValue = value;
	}
	public String name() {
		return mName;
	}
	public String value() {
		return (mValue == null) ? mString : mValue.toString();
	}
	public void setName(String name) {
		mName = name;
	}
	public void setValue(Text value) {
		mValue = value;
	}
}
