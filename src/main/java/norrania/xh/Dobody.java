/*
 * Puts a horizontal rule before and after the content.
 */
package norrania.xh;

public class Dobody extends Affixes {
    public Dobody() {
	mPrefix = "<HR>\n";  mSuffix = "<HR>\n";
    }
}
