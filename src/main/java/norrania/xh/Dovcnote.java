package norrania.xh;

/**
 * Printed as a wfcnote is: the head bold.
 */
public class Dovcnote extends Dowfcnote {
}
