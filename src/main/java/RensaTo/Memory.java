package RensaTo;

/** A heap of bytes that pointers and items address by position. */
public class Memory {
	final byte[] heap;

	public Memory(int size) {
		heap = new byte[size];
	}
}
