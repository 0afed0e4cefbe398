/*
 * Copies an X509Certificate's fields into small holder classes shaped like the certificate's ASN.1
 * layout: TBS validity, issuer, subject, key, serial, version and extensions, plus the signature
 * algorithm. The constructor fills them all at once, and the source certificate stays reachable
 * through cert.
 */
package RensaTo;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import javax.security.auth.x500.X500Principal;

/**
 * The parts of an X.509 certificate the stores read, taken from the JDK's parsed certificate.
 * The extensions' data is the DER of the TBS certificate, from which CertExtensions reads them.
 */
class X509Structure {
	final X509Certificate cert;
	final Tbs tbs = new Tbs();
	final AlgorithmRef signatureAlgorithm = new AlgorithmRef();

	X509Structure(X509Certificate c) {
		cert = c;
		tbs.validity.notBefore.value = c.getNotBefore();
		tbs.validity.notAfter.value = c.getNotAfter();
		tbs.issuer.name = c.getIssuerX500Principal();
		tbs.subject.name = c.getSubjectX500Principal();
		tbs.publicKeyInfo = c.getPublicKey();
		tbs.serialNumber.bytes = c.getSerialNumber().toByteArray();
		// getVersion counts from 1 while the encoded version counts from 0, so a v3 certificate
		// stores 2.
		tbs.version.value = new Asn1Version(c.getVersion() - 1);
		// Extensions count as present when either OID set is non-null and non-empty; the JDK
		// returns null when a certificate has none.
		tbs.extensions.present = c.getCriticalExtensionOIDs() != null && !c.getCriticalExtensionOIDs().isEmpty()
			|| c.getNonCriticalExtensionOIDs() != null && !c.getNonCriticalExtensionOIDs().isEmpty();
		try {
			tbs.extensions.data = c.getTBSCertificate();
		} catch (Exception e) {
			tbs.extensions.present = false;
		}
		signatureAlgorithm.algorithm.oid = c.getSigAlgOID();
	}

	static class Tbs {
		final Validity validity = new Validity();
		final Name issuer = new Name(), subject = new Name();
		PublicKey publicKeyInfo;
		final Serial serialNumber = new Serial();
		final Field version = new Field();
		final Extensions extensions = new Extensions();
	}

	static class Validity {
		final Time notBefore = new Time(), notAfter = new Time();
	}

	/** A time; type 0 is UTCTime, 1 GeneralizedTime. */
	static class Time {
		Date value;
		int type;
	}

	static class Name {
		X500Principal name;
	}

	static class Serial {
		byte[] bytes;
	}

	static class Field {
		Object value;
	}

	static class Extensions {
		boolean present;
		byte[] data;
	}

	static class AlgorithmRef {
		final Oid algorithm = new Oid();
	}

	static class Oid {
		String oid;
	}
}
