/*
 * Wraps the content in CODE tags.
 */
package norrania.xh;

public class Docode extends Affixes {
    public Docode() {
	mPrefix = "<CODE>";
	mSuffix = "</CODE>";
    }
}
