package norrania.xh;

public class Doprod extends Affixes {
    public Doprod() {
	// One row of the scrap's inner table; Dorhs and Docom print its cells.
	mPrefix = "<tr valign='baseline'>";
	mSuffix = "</tr>\n";
    }
}
