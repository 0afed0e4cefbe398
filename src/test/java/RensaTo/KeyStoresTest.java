package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.*;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyStoresTest {
	@TempDir
	Path dir;

	/** A store in the given format holding a new key under a self-signed certificate made by the PEM loader. */
	private KeyStore store(String type, Provider p, String keyAlg) throws Exception {
		KeyPair kp = KeyPairGenerator.getInstance(keyAlg).generateKeyPair();
		CertificateStore pem = new CertificateStore();
		pem.load(7, StringUtil2.pemEncode(kp.getPrivate().getEncoded(), "PRIVATE KEY"), "");
		KeyStore ks = p == null ? KeyStore.getInstance(type) : KeyStore.getInstance(type, p);
		ks.load(null, null);
		ks.setKeyEntry("k", kp.getPrivate(), "pw".toCharArray(), new Certificate[] { pem.getX509CertificateChain("*")[0] });
		return ks;
	}

	private Path save(KeyStore ks, String name) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ks.store(out, "pw".toCharArray());
		return Files.write(dir.resolve(name), out.toByteArray());
	}

	/** DER of the parts under one tag. */
	private static byte[] der(int tag, byte[]... parts) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (byte[] p : parts)
			o.writeBytes(p);
		return DerWriter.tlv(tag, o.toByteArray());
	}

	private static void assertSigns(KeyStoreInterface ks, String alg) throws Exception {
		ks.findCertificateByKey("*", null);
		Signature s = Signature.getInstance(alg);
		s.initSign(ks.getPrivateKey("*"));
		s.update(new byte[] { 1, 2, 3 });
		byte[] sig = s.sign();
		s.initVerify(ks.getPublicKey("*", null));
		s.update(new byte[] { 1, 2, 3 });
		assertTrue(s.verify(sig));
	}

	@Test
	void pfxListsCertificatesAndSigns() throws Exception {
		Path p = save(store("PKCS12", null, "RSA"), "a.pfx");
		KeyStoreInterface ks = KeyStoreFactory.open("PFXFILE", p.toString(), "pw");
		List<String> subjects = new ArrayList<String>();
		ks.enumerateCertificates((pem, subject, issuer, serial, hasKey) -> subjects.add(subject + "|" + issuer + "|" + serial + "|" + hasKey));
		assertEquals(1, subjects.size());
		assertTrue(subjects.get(0).matches("CN=pem_key_.*\\|CN=pem_key_.*\\|01\\|true"), subjects.get(0));
		assertEquals(1, ks.getKeyType());
		assertSigns(ks, "SHA256withRSA");
		assertEquals(StringUtil2.toPem(ks.getPublicKey("*", null).getEncoded(), "PUBLIC KEY"), ks.getPublicKeyPem("*", null));
		assertEquals("-----BEGIN PUBLIC KEY-----\n-----END PUBLIC KEY-----\n", ks.getPublicKeyPem("CN=nobody", null));
		ArchiveException e = assertThrows(ArchiveException.class, () -> KeyStoreFactory.open("PFXFILE", p.toString(), "wrong"));
		assertTrue(e.getMessage().contains("password is not correct"));
	}

	@Test
	void pfxWithAPlainKeyBagGivesTheKey() throws Exception {
		KeyStore jdk = store("PKCS12", null, "EC");
		byte[] data = der(0x30, der(0x30, der(6, OidElement.toBytes("1.2.840.113549.1.12.10.1.1")), der(0xA0, jdk.getKey("k", "pw".toCharArray()).getEncoded())),
			der(0x30, der(6, OidElement.toBytes("1.2.840.113549.1.12.10.1.3")), der(0xA0, der(0x30, der(6, OidElement.toBytes("1.2.840.113549.1.9.22.1")),
				der(0xA0, der(4, jdk.getCertificate("k").getEncoded()))))));
		byte[] pfx = der(0x30, der(2, new byte[] { 3 }), der(0x30, der(6, OidElement.toBytes("1.2.840.113549.1.7.1")), der(0xA0, der(4,
			der(0x30, der(0x30, der(6, OidElement.toBytes("1.2.840.113549.1.7.1")), der(0xA0, der(4, data))))))));
		KeyStoreInterface ks = KeyStoreFactory.open("PFXBLOB", Base64.getEncoder().encodeToString(pfx), "");
		assertEquals(3, ks.getKeyType());
		assertSigns(ks, "SHA256withECDSA");
		assertTrue(ks.getPrivateKeyPem("*").startsWith("-----BEGIN PRIVATE KEY-----"));
	}

	@Test
	void pfxUnderTheOtherEmptyPasswordFormOpensWithAnEmptyPassword() throws Exception {
		KeyStore jdk = store("PKCS12", null, "RSA");
		char[] nul = { '\0' };
		jdk.setEntry("k", jdk.getEntry("k", new KeyStore.PasswordProtection("pw".toCharArray())), new KeyStore.PasswordProtection(nul, "PBEWithSHA1AndDESede", null));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		jdk.store(out, nul);
		assertSigns(KeyStoreFactory.open("PFXBLOB", Base64.getEncoder().encodeToString(out.toByteArray()), ""), "SHA256withRSA");
	}

	@Test
	void certificateWithoutKeyGivesNoKeyForAnotherSubject() throws Exception {
		Certificate cert = store("PKCS12", null, "RSA").getCertificate("k");
		KeyStoreInterface ks = KeyStoreFactory.open("PUBLIC_KEY_BLOB", StringUtil2.toPem(cert.getEncoded(), "CERTIFICATE"), "");
		assertEquals(cert.getPublicKey(), ks.getPublicKey("*", null));
		assertNull(ks.getPublicKey("CN=nobody", null));
	}

	@Test
	void ecPemKeySignsThroughEcPrivateKeyImpl() throws Exception {
		KeyPair kp = KeyPairGenerator.getInstance("EC").generateKeyPair();
		KeyStoreInterface ks = KeyStoreFactory.open("PEMKEY_BLOB", StringUtil2.toPem(kp.getPrivate().getEncoded(), "PRIVATE KEY"), "");
		assertEquals(3, ks.getKeyType());
		assertSigns(ks, "SHA256withECDSA");
		assertTrue(ks.getPrivateKeyPem("*").startsWith("-----BEGIN PRIVATE KEY-----"));
	}

	@Test
	void openSshKeyRoundTripsAndRefusesAWrongPassword() throws Exception {
		KeyStoreInterface ks = KeyStoreFactory.open("PEMKEY_BLOB", StringUtil2.toPem(KeyPairGenerator.getInstance("Ed25519").generateKeyPair().getPrivate().getEncoded(), "PRIVATE KEY"), "");
		String ssh = KeyStoreFactory.writeOpenSshKey(ks, "*", "pw", "me");
		KeyStoreInterface back = KeyStoreFactory.open("PEMKEY_BLOB", ssh, "pw");
		assertArrayEquals(ks.getPublicKey("*", null).getEncoded(), back.getPublicKey("*", null).getEncoded());
		assertSigns(back, "Ed25519");
		assertEquals(280, assertThrows(ArchiveException.class, () -> KeyStoreFactory.open("PEMKEY_BLOB", ssh, "nope")).getCode());
	}

	@Test
	void fipsModeRefusesRc4PfxAndOpenSshKeys() throws Exception {
		KeyStore jdk = store("PKCS12", null, "RSA");
		jdk.setEntry("k", jdk.getEntry("k", new KeyStore.PasswordProtection("pw".toCharArray())), new KeyStore.PasswordProtection("pw".toCharArray(), "PBEWithSHA1AndRC4_128", null));
		String pfx = save(jdk, "rc4.pfx").toString();
		String ssh = KeyStoreFactory.writeOpenSshKey(KeyStoreFactory.open("PEMKEY_BLOB", StringUtil2.toPem(KeyPairGenerator.getInstance("Ed25519").generateKeyPair().getPrivate().getEncoded(), "PRIVATE KEY"), ""), "*", "pw", "me");
		assertNotNull(KeyStoreFactory.open("PFXFILE", pfx, "pw").getPrivateKey("*"));
		assertNotNull(KeyStoreFactory.open("PEMKEY_BLOB", ssh, "pw").getPrivateKey("*"));
		GoogleBigQueryDriverInfo.enableFipsCompliance();
		try {
			assertTrue(assertThrows(ArchiveException.class, () -> KeyStoreFactory.open("PFXFILE", pfx, "pw").getPrivateKey("*")).getMessage().contains("Unable to parse private key"));
			assertTrue(assertThrows(ArchiveException.class, () -> KeyStoreFactory.open("PEMKEY_BLOB", ssh, "pw")).getMessage().contains("not supported in FIPS compliance mode"));
		} finally {
			new GlobalOptions().set("UseFIPSCompliantAPI=false");
		}
	}

	@Test
	void writesAPfxTheJdkReads() throws Exception {
		KeyStoreInterface pem = KeyStoreFactory.open("PEMKEY_BLOB", StringUtil2.toPem(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded(), "PRIVATE KEY"), "");
		CertificateInfo ci = pem.findCertificateByKey("*", null);
		ci.setKeyBlob(pem.getPrivateKey("*").getEncoded());
		Path out = dir.resolve("new.pfx");
		KeyStoreFactory.open("PFXFILE", out.toString(), "pw").setKeyEntryExtended("mine", 0, 0, 0, null, ci, null, null, 0, null, null);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new ByteArrayInputStream(Files.readAllBytes(out)), "pw".toCharArray());
		assertEquals(pem.getPrivateKey("*"), ks.getKey("mine", "pw".toCharArray()));
	}

	@Test
	void serviceAccountJsonGivesKeyAndAttributes() throws Exception {
		String key = StringUtil2.toPem(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded(), "PRIVATE KEY");
		String json = "{\"type\": \"service_account\", \"client_email\": \"svc@x.example\", \"private_key\": \"" + key.replace("\n", "\\n") + "\"}";
		KeyStoreInterface ks = KeyStoreFactory.open("GOOGLEJSONBLOB", json, null);
		assertEquals("svc@x.example", ks.getAttributes().get("client_email"));
		assertSigns(ks, "SHA256withRSA");
	}

	@Test
	void dotNetXmlKeySigns() throws Exception {
		RSAPrivateCrtKey k = (RSAPrivateCrtKey) KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
		Base64.Encoder b = Base64.getEncoder();
		String xml = "<RSAKeyValue><Modulus>" + b.encodeToString(k.getModulus().toByteArray()) + "</Modulus><Exponent>AQAB</Exponent><P>"
			+ b.encodeToString(k.getPrimeP().toByteArray()) + "</P><Q>" + b.encodeToString(k.getPrimeQ().toByteArray()) + "</Q><InverseQ>"
			+ b.encodeToString(k.getCrtCoefficient().toByteArray()) + "</InverseQ><D>" + b.encodeToString(k.getPrivateExponent().toByteArray()) + "</D></RSAKeyValue>";
		assertSigns(KeyStoreFactory.open("XMLBLOB", xml, ""), "SHA256withRSA");
		assertEquals(271, assertThrows(ArchiveException.class, () -> KeyStoreFactory.open("XMLBLOB", "<KeyName>x</KeyName>", "")).getCode());
	}

	@Test
	void bcfksSwitchesToTheFoundKey() throws Exception {
		Path p = save(store("BCFKS", new BouncyCastleProvider(), "EC"), "a.bcfks");
		KeyStoreInterface ks = KeyStoreFactory.open("BCFKSFILE", p.toString(), "pw");
		assertNull(ks.getPrivateKey("*"));
		assertSigns(ks, "SHA256withECDSA");
	}

	@Test
	void sshPublicKeyLineIsRead() throws Exception {
		PacketBuffer b = new PacketBuffer();
		b.writeString("ssh-rsa");
		java.security.interfaces.RSAPublicKey pub = (java.security.interfaces.RSAPublicKey) KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic();
		b.writeBytes(pub.getPublicExponent().toByteArray());
		b.writeBytes(pub.getModulus().toByteArray());
		KeyStoreInterface ks = KeyStoreFactory.open("SSHPUBLIC_KEY_BLOB", "ssh-rsa " + Base64.getEncoder().encodeToString(b.toByteArray()) + " me@host", "");
		assertEquals(pub, ks.getPublicKey("*", null));
		assertFalse(ks.hasPrivateKey("*"));
	}

	@Test
	void integerLongerThanFourBytesIsRefused() {
		IntegerDecoder d = new IntegerDecoder();
		assertEquals(446, assertThrows(DecodeException.class, () -> d.decode(new byte[] { 2, 5, 1, 0, 0, 0, 0 })).getCode());
		d.decode(new byte[] { 2, 2, (byte) 0xFF, 0x7F });
		assertEquals(-129, d.value);
	}
}
