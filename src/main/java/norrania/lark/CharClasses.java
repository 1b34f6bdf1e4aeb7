package norrania.lark;

import java.text.Normalizer;

/**
 * The name characters of XML 1.0 (Appendix B) beyond ASCII, by Unicode
 * category: letters start names; digits, combining characters and
 * extenders may follow.
 */
public class CharClasses {

	public static boolean isNameStart(char c) {
		if ((c >= 0x02BB && c <= 0x02C1) || c == 0x0559 || c == 0x06E5 || c == 0x06E6) {
			return true;
		}
		if (!allowed(c)) {
			return false;
		}
		switch (Character.getType(c)) {
		case Character.LOWERCASE_LETTER:
		case Character.UPPERCASE_LETTER:
		case Character.OTHER_LETTER:
		case Character.TITLECASE_LETTER:
		case Character.LETTER_NUMBER:
			return true;
		default:
			return false;
		}
	}

	public static boolean isNameC(char c) {
		if (isNameStart(c) || c == 0x00B7 || c == 0x0387) {
			return true;
		}
		if (!allowed(c) || (c >= 0x20DD && c <= 0x20E0)) {
			return false;
		}
		switch (Character.getType(c)) {
		case Character.COMBINING_SPACING_MARK:
		case Character.ENCLOSING_MARK:
		case Character.NON_SPACING_MARK:
		case Character.MODIFIER_LETTER:
		case Character.DECIMAL_DIGIT_NUMBER:
			return true;
		default:
			return false;
		}
	}

	// Not in the compatibility area, and with no compatibility decomposition.
	private static boolean allowed(char c) {
		if (c > 0xF900 && c < 0xFFFE) {
			return false;
		}
		String s = String.valueOf(c);
		return Normalizer.normalize(s,Normalizer.Form.NFKD).equals(Normalizer.normalize(s,Normalizer.Form.NFD));
	}
}
