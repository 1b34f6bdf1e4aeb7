package norrania.validator;

/**
 * Mixed content, (#PCDATA|a|b)*: character data and the listed children in any order.
 */
public class Mixed extends Grammar {
    String[] mNames;

    public Mixed(String ty, String[] names) {
	super(ty);
	mNames = names;
    }

    // Returns this if a child of this type may appear, else null.
    public Grammar tryType(String type) {
	for (int i = 0;  i < mNames.length;  i++)
	    if (mNames[i] == type)
		return this;
	return null;
    }
}
