package norrania.xh;

/**
 * The production's left-hand side: a code cell in Doprod's row, as the right-hand side is.
 */
public class Dolhs extends Dorhs {
}
