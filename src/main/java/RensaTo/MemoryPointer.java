package RensaTo;

/** A position in a Memory heap. */
public class MemoryPointer {
	protected Memory memory;
	protected int position;

	public MemoryPointer(Memory memory, int position) {
		this.memory = memory;
		this.position = position;
	}

	/** Moves n bytes on. */
	public void skip(int n) {
		position += n;
	}
}
