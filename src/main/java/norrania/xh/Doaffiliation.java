/*
 * Encloses the content in parentheses with a space outside each one.
 */
package norrania.xh;

public class Doaffiliation extends Affixes { 
    public Doaffiliation() {
	mPrefix = " (";
	mSuffix = ") ";
    }
}
