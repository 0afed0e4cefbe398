package RensaTo;

/** Count, value and link of a LinkItem, copied out of the heap. */
public class LinkEntry {
	public short count;
	public short value;
	public MemoryPointer link;

	private LinkEntry() {
	}

	public LinkEntry(LinkItem item) {
		count = item.getCount();
		value = item.getValue();
		link = item.getLink();
	}

	public LinkEntry copy() {
		LinkEntry e = new LinkEntry();
		e.count = count;
		e.value = value;
		e.link = link;
		return e;
	}
}
