/*
 * Writes an Abstract H2 heading before the content and a rule after it.
 */
package norrania.xh;

public class Doabstract extends Affixes {
    public Doabstract() {
	mPrefix = "<H2>Abstract</H2>";
	mSuffix = "<HR>\n";
    }
}
