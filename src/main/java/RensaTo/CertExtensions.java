package RensaTo;

import java.util.Vector;

/**
 * The extensions of a certificate, read from the DER of its TBS part: one text per extension,
 * the OID, ", critical" when it is, ": " and the value in hex.
 */
class CertExtensions {
	final Vector list = new Vector();

	void decode(byte[] tbs) {
		list.clear();
		Asn1Element t = new Asn1Element();
		t.decode(tbs);
		for (int p = 0; p < t.content.length;) {
			Asn1Element e = new Asn1Element();
			p = e.decode(t.content, p);
			if (e.tag != 0xA3)
				continue;
			Asn1List exts = new Asn1List(0x30, Asn1Element::new);
			exts.decode(e.content);
			for (int i = 0; i < exts.size(); i++) {
				Asn1Element x = exts.get(i);
				OidElement oid = new OidElement();
				Asn1Element critical = new Asn1Element(), data = new OctetStringValue();
				critical.tag = 1;
				x.decodeFields(oid, critical, data);
				boolean isCritical = critical.decoded && critical.content.length > 0 && critical.content[0] != 0;
				list.add(oid.id + (isCritical ? ", critical" : "") + ": " + StringUtil2.encodeHex(data.value, 0, data.value.length));
			}
		}
	}
}
