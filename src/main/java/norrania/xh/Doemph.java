package norrania.xh;

public class Doemph extends Affixes {
    public Doemph() {
	mPrefix = "<EM>"; 
	mSuffix = "</EM>";
    }
}
