package norrania.validator;

/**
 * Content declared EMPTY: no child and no character data, not even white space.
 */
public class EMPTY extends Grammar {

    public EMPTY(String ty) {
	super(ty);
    }

    public boolean checkText(char[] text, int len) {
	return len > 0;
    }
}
