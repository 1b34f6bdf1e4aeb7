package norrania.lark;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The characters of an entity: bytes decoded as UTF-8, or the replacement
 * text of an internal entity.
 */
public class XmlInputStream {

	Reader mReader;
	char[] mChars;
	int mNext;
	boolean mStarted;

	public XmlInputStream(InputStream in) {
		mReader = new BufferedReader(new InputStreamReader(in,StandardCharsets.UTF_8));
	}
	public XmlInputStream(char[] chars) {
		mChars = chars;
	}
	// The next character, or -1 at the end.
	public int getXmlChar() throws IOException {
		if (mReader != null) {
			int c = mReader.read();
			// A byte order mark before the first character is not part of the text.
			if (c == 0xFEFF && !mStarted) {
				c = mReader.read();
			}
			mStarted = true;
			return c;
		}
		return (mNext < mChars.length) ? mChars[mNext++] : -1;
	}
	// Closes the bytes under the characters, if any.
	public void close() throws IOException {
		if (mReader != null) {
			mReader.close();
		}
	}
}
