package RensaTo;

import java.util.Vector;
import java.util.function.Supplier;

/**
 * SEQUENCE OF or SET OF: each item is made by the factory and decoded in turn.
 */
class Asn1List extends Asn1Element {
	Vector items = new Vector();
	private final Supplier<Asn1Element> factory;

	Asn1List(int tag, Supplier<Asn1Element> factory) {
		this.tag = tag;
		this.factory = factory;
	}

	@Override
	protected void decodeValue() {
		items.clear();
		for (int p = 0; p < content.length;) {
			Asn1Element e = factory.get();
			int q = e.decode(content, p);
			if (!e.decoded)
				throw new DecodeException(446, "Error decoding.");
			items.add(e);
			p = q;
		}
	}

	int size() {
		return items.size();
	}

	Asn1Element get(int index) {
		return (Asn1Element) items.get(index);
	}
}
