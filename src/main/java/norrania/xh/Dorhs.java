package norrania.xh;

public class Dorhs extends Affixes {
    public Dorhs() {
	// A code cell. A com inside closes it early and leaves its own cell for this suffix to close.
	mPrefix = "<td>" + Doscrap.cellStartStyle();
	mSuffix = Doscrap.cellEndStyle() + "</td>";
    }
}
