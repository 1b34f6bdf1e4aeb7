package norrania.xh;

public class Dowfcnote extends Affixes {
    public Dowfcnote() {
	// The note's head is bold; Dohead closes the bold after it.
	mPrefix = "<b>";
    }
}
