import RensaTo.ArchiveException;
import RensaTo.CertificateBlob;
import RensaTo.CertificateInfo;
import RensaTo.KeyStoreFactory;
import RensaTo.KeyStoreInterface;
import RensaTo.XmlSecurity;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/**
 * Certificate and key stores, XML signature manifests and XML encryption.
 *   list TYPE VALUE PASSWORD                 certificates, then sign and verify with the private key
 *   pfx TYPE VALUE PASSWORD OUT.pfx          write the key and certificate to a PFX (same password)
 *   openssh TYPE VALUE PASSWORD OUT PASS     write the private key as an OpenSSH key
 *   manifest FILE | fill FILE                check (or fill) the digests of the ds:Manifest references
 *   encrypted FILE [key]                     fields of an xenc:EncryptedData (or EncryptedKey)
 * TYPE is an OAuthJWTCertType name: PFXFILE, PEMKEY_FILE, SSHPUBLIC_KEY_FILE, XMLFILE, GOOGLEJSON, BCFKSFILE, ...
 */
public class KeyStoresExample {
	public static void main(String[] a) throws Exception {
		try {
			switch (a[0]) {
			case "list": {
				KeyStoreInterface ks = KeyStoreFactory.open(a[1], a[2], a[3]);
				ks.enumerateCertificates((pem, subject, issuer, serial, hasKey) ->
					System.out.println("certificate: subject=" + subject + " issuer=" + issuer + " serial=" + serial));
				CertificateInfo ci = ks.findCertificateByKey("*", null);
				System.out.println("key type: " + ks.getKeyType() + ", attributes: " + ks.getAttributes());
				PrivateKey key = ks.getPrivateKey("*");
				if (key == null) {
					System.out.println("public key only: " + ks.getPublicKey("*", null).getAlgorithm());
					break;
				}
				PublicKey pub = ks.getPublicKey(ci.getSubject(), ci.getEncoded()); // the key's certificate; "*" gives the last (a chain's CA)
				String alg = new String[] { "", "SHA256withRSA", "SHA256withDSA", "SHA256withECDSA", "Ed25519" }[ks.getKeyType()];
				Signature s = Signature.getInstance(alg);
				s.initSign(key);
				s.update("hello".getBytes());
				byte[] sig = s.sign();
				s.initVerify(pub);
				s.update("hello".getBytes());
				System.out.println("found " + ci.getSubject() + "; " + alg + " signature verifies: " + s.verify(sig));
				break;
			}
			case "pfx": {
				KeyStoreInterface ks = KeyStoreFactory.open(a[1], a[2], a[3]);
				CertificateInfo ci = ks.findCertificateByKey("*", null);
				ci.setKeyBlob(ks.getPrivateKey("*").getEncoded());
				KeyStoreInterface out = KeyStoreFactory.open("PFXFILE", a[4], a[3]);
				out.setKeyEntryExtended("mykey", 0, 0, 0, new CertificateBlob(ci.getEncoded()), ci, null, null, 0, null, null);
				System.out.println("wrote " + a[4]);
				break;
			}
			case "openssh":
				Files.writeString(Path.of(a[4]), KeyStoreFactory.writeOpenSshKey(KeyStoreFactory.open(a[1], a[2], a[3]), "*", a[5], "example"));
				System.out.println("wrote " + a[4]);
				break;
			case "manifest":
				System.out.println("manifest references checked: " + XmlSecurity.verifyManifest(Files.readString(Path.of(a[1]))));
				break;
			case "fill":
				System.out.println(XmlSecurity.fillManifest(Files.readString(Path.of(a[1]))));
				break;
			case "encrypted":
				XmlSecurity.readEncrypted(Files.readString(Path.of(a[1])), a.length > 2).forEach((k, v) -> System.out.println(k + ": " + v));
				break;
			}
		} catch (ArchiveException e) {
			System.out.println("refused (" + e.getCode() + "): " + e.getMessage());
		}
	}
}
