/*
 * Wraps the content in DD tags, one entry of a definition list.
 */
package norrania.xh;

public class Doauthor extends Affixes {
    public Doauthor() {
	mPrefix = "<DD>";  mSuffix = "</DD>";
    }
}
