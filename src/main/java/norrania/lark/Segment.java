package norrania.lark;

/**
 * One piece of a Text: where it was read (length chars from offset in
 * entity) and, if they were kept, the characters it stands for.  The
 * characters are copied, since the parser reuses its buffers.
 */
public class Segment {

	Entity mEntity;
	int mOffset, mLength;
	char[] mChars;

	public Segment(Entity entity, int offset, int length) {
		mEntity = entity;
		mOffset = offset;
		mLength = length;
	}
	public Segment(Entity entity, int offset, int length, int saved, char[] buffer) {
		this(entity,offset,length,saved,buffer,0);
	}
	public Segment(Entity entity, int offset, int length, int saved, char[] buffer, int start) {
		this(entity,offset,length);
		mChars = new char[saved];
		System.arraycopy(buffer,start,mChars,0,saved);
	}
	public Segment(Entity entity, int offset, int length, int saved, byte[] buffer, int start) {
		this(entity,offset,length);
		mChars = new char[saved];
		for (int i = 0; i < saved; i++) {
			mChars[i] = (char)(buffer[start+i]&255);
		}
	}
}
