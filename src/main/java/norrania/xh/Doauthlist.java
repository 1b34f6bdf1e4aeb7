/*
 * Opens a definition list headed Editors: and closes it after the content.
 */
package norrania.xh;

public class Doauthlist extends Affixes {
    public Doauthlist() {
	mPrefix = "<dl><dt>Editors:</dt>";
	mSuffix = "</dl>";
    }
}
