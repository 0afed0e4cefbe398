/*
 * Collects, in document order, a SignatureReference for each direct child element of the given
 * parent whose local name is Reference; deeper elements are not searched.
 */
package RensaTo;

import java.util.Vector;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The references of a ds:SignedInfo or ds:Manifest element.
 */
class SignedInfoElement {
	final Vector references = new Vector();

	SignedInfoElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && XmlReader.localName(n).equals("Reference"))
				references.add(new SignatureReference((Element) n));
	}
}
