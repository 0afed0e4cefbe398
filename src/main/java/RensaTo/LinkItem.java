package RensaTo;

/**
 * A 6-byte item in a Memory heap: value (1 byte), count (1 byte) and the heap position of the item
 * it links to (4 bytes, little-endian; 0 is no link). Value and count are unsigned bytes held in
 * shorts, so a count set past 255 keeps only its low byte.
 */
public class LinkItem {
	private final Memory memory;
	public int position;

	public LinkItem(Memory memory, int position) {
		this.memory = memory;
		this.position = position;
	}

	public short getValue() {
		return (short) (memory.heap[position] & 0xFF);
	}

	public void setValue(short value) {
		memory.heap[position] = (byte) value;
	}

	public short getCount() {
		return (short) (memory.heap[position + 1] & 0xFF);
	}

	public void setCount(short count) {
		memory.heap[position + 1] = (byte) count;
	}

	/** Null when the item links to nothing. */
	public MemoryPointer getLink() {
		int a = 0;
		for (int i = 5; i >= 2; i--)
			a = a << 8 | (memory.heap[position + i] & 0xFF);
		return a == 0 ? null : new MemoryPointer(memory, a);
	}

	public void setLink(MemoryPointer link) {
		int a = link == null ? 0 : link.position;
		for (int i = 2; i < 6; i++, a >>>= 8)
			memory.heap[position + i] = (byte) a;
	}
}
