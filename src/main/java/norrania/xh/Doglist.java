package norrania.xh;

public class Doglist extends Affixes {
    public Doglist() {
	// Wraps its items in a DL followed by a newline.
	mPrefix = "<DL>"; mSuffix = "</DL>\n";
    }
}
