package norrania.lark;

import java.util.Hashtable;

/**
 * Turns names into interned Strings, so that they can be compared with ==,
 * and for element types keeps the attribute defaults of each type.
 */
public class Namer {

	Hashtable mDefaults;
	String mLastName;

	public Namer(boolean keepDefaults) {
		if (keepDefaults) {
			mDefaults = new Hashtable();
		}
	}
	public String checkAndAdd(char[] buffer, int length) {
		mLastName = new String(buffer,0,length).intern();
		return mLastName;
	}
	public Attribute[] getDefaults(String name) {
		return (Attribute[])mDefaults.get(name);
	}
	public void updateDefaults(String name, Attribute[] defaults) {
		mDefaults.put(name,defaults);
	}
	// The defaults of the name checkAndAdd returned last.
	public Attribute[] defaultAttributes() {
		return getDefaults(mLastName);
	}
}
