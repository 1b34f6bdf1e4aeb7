/*
 * Wraps the content in a DL list, followed by a newline.
 */
package norrania.xh;

public class Doblist extends Affixes {
    public Doblist() {
	mPrefix = "<DL>";  mSuffix = "</DL>\n";
    }
}
