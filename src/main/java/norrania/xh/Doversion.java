package norrania.xh;

/**
 * The version is kept, not printed, as Dotitle keeps the title; Doheader prints it after the
 * title.
 */
public class Doversion extends Dotitle {
    public String getSaved() {
	return WDTitle();
    }
}
