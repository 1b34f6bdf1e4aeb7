package norrania.lark;

import java.util.Vector;

/**
 * A run of character data, held as the Segments it was read in.
 */
public class Text {

	Vector mSegments = new Vector();

	public void addSegment(Segment segment) {
		mSegments.addElement(segment);
	}
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < mSegments.size(); i++) {
			char[] chars = ((Segment)mSegments.elementAt(i)).mChars;
			if (chars != null) {
				buffer.append(chars);
			}
		}
		return buffer.toString();
	}
}
