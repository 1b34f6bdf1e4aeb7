/*
 * Wraps the content in DD tags, followed by a newline.
 */
package norrania.xh;

public class Dodef extends Affixes {
    public Dodef() {
	mPrefix = "<DD>";
	mSuffix = "</DD>\n";
    }
}
