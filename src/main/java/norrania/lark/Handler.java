package norrania.lark;

/**
 * The parser's callbacks.  A caller subclasses Handler and overrides the
 * calls it wants; each returns true to stop the parse.
 */
public class Handler {

	// The factory for the element objects the parser reports.
	public Element element() {
		return new Element();
	}

	public boolean doSyntaxError(Entity entity, String message, int ch) {
		return false;
	}

	public boolean doValidityError(Entity entity, String message) {
		return false;
	}

	public boolean doWarning(Entity entity, String message) {
		return false;
	}

	// The characters are text[0..length); the buffer is reused.
	public boolean doText(Entity entity, Element element, char[] text, int length) {
		return false;
	}

	public boolean doSTag(Entity entity, Element element) {
		return false;
	}

	public boolean doETag(Entity entity, Element element) {
		return false;
	}

	public boolean doPI(Entity entity, String target, String data) {
		return false;
	}

	public boolean doXmlDeclaration(String version, String encoding, String standalone) {
		return false;
	}

	public boolean doDoctype(Entity entity, String name, String publicID, String systemID) {
		return false;
	}

	// saved is the element type, then name, type and default (or null) of each attribute.
	public boolean doAttlist(Entity entity, Object[] saved) {
		return false;
	}

	public boolean doInternalEntity(Entity entity, String name, char[] value) {
		return false;
	}

	public boolean doSystemTextEntity(Entity entity, String name, String systemID) {
		return false;
	}

	public boolean doSystemBinaryEntity(Entity entity, String name, String publicID, String systemID) {
		return false;
	}

	public boolean doEntityReference(Entity entity, String name) {
		return false;
	}
}
