/*
 * Sets the content in bold, with a P tag before and after.
 */
package norrania.xh;

public class Doby extends Affixes {
    public Doby() {
	mPrefix = "<P><B>";  mSuffix = "</B><P>\n";
    }
}
