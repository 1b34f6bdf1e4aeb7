package norrania.xh;

/**
 * Where the handlers write: strings with print and println, one character with write. The
 * characters are kept until SpecPrinter puts the page together, so nothing here throws.
 */
public class XmlOutputStream {
    StringBuffer mChars = new StringBuffer();

    public void print(String s) {
	mChars.append(s);
    }

    public void println(String s) {
	mChars.append(s).append('\n');
    }

    public void write(int c) {
	mChars.append((char) c);
    }

    int length() {
	return mChars.length();
    }

    public String toString() {
	return mChars.toString();
    }
}
