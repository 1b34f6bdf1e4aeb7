/*
 * Writes a hyphen after the content and nothing before it.
 */
package norrania.xh;

public class Doday extends Affixes {
    public Doday() {
	mSuffix = "-";
    }
}
