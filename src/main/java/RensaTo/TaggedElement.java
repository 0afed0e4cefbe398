package RensaTo;

/**
 * A context-specific [n] element holding one inner element (explicit tagging). The holder sets
 * inner to the kind it expects before decoding; otherwise a plain element is read.
 */
class TaggedElement extends Asn1Element {
	Asn1Element inner;
	private int tagClass = 0xA0;

	TaggedElement() {
	}

	TaggedElement(InputStreamSource source) {
	}

	void setTagClass(int tagClass) {
		this.tagClass = tagClass;
	}

	@Override
	protected boolean accepts(int t) {
		return (t & 0xC0) == 0x80;
	}

	@Override
	protected void decodeValue() {
		if (inner == null)
			inner = new Asn1Element();
		inner.decode(content);
	}

	@Override
	void write(DerWriter writer) {
		writer.writeTagged(inner == null ? new byte[0] : inner.encode(), tag != 0 ? tag : tagClass);
	}
}
