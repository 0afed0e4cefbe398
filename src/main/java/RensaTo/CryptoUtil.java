/*
 * Reads keys and certificates in many text and binary formats into a KeyInfo, which holds an
 * algorithm code from 1 to 4, JCA private and public keys, and attributes. Missing public keys are
 * derived and protected keys are decrypted. Each reader sets the algorithm and whichever keys it
 * finds, and createKey turns a filled KeyInfo into the matching CryptoKey subclass. The algorithm
 * code is also the index into the JCA name table, so a new code needs a name there and a case in
 * createKey. Failures are mostly ArchiveException with code 271 (unreadable store), 280 (wrong
 * password) or 289 (unusable key); the certificate builders throw CertException.
 */
package RensaTo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAKey;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.ECKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.EdECPrivateKey;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HexFormat;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;

/**
 * The stores' helpers: PEM and base64 text; keys from PKCS #8, PKCS #1, SEC 1, SPKI, OpenSSH,
 * SSH2 public keys and service-account JSON; legacy PEM and PBES2 decryption; self-signed
 * certificates and certificate names; PFX writing through the JDK's PKCS12 KeyStore.
 */
class CryptoUtil {
	/**
	 * A PEM block's END label must repeat its BEGIN label (backreference), and optional "Name:
	 * value" header lines may come before the body. SSH2 blocks also allow header lines continued
	 * with a trailing backslash.
	 */
	static final PemParser pemPattern = new PemParser(null, Pattern.compile(
		"-----BEGIN (?<label>(?<kind>[A-Z0-9 ]*?(?<last>PUBLIC|PRIVATE)) KEY|[A-Z0-9 ]+?)-----\\s*"
			+ "(?<hdr>(?:[A-Za-z-]+:[^\\r\\n]*(?:\\r\\n|\\r|\\n))*)(?<body>[A-Za-z0-9+/=\\s]*?)-----END \\k<label>-----"
			+ "|---- BEGIN SSH2 (?<slast>PUBLIC|ENCRYPTED PRIVATE) KEY ----\\s*"
			+ "(?<shdr>(?:[A-Za-z-]+:(?:[^\\r\\n]*\\\\\\r?\\n)*[^\\r\\n]*(?:\\r\\n|\\r|\\n))*)(?<sbody>[A-Za-z0-9+/=\\s]*?)---- END SSH2 \\k<slast> KEY ----"));
	/** A one-line OpenSSH public key: type, base64 blob, comment. */
	static final PemParser ssh2Pattern = new PemParser(null, Pattern.compile("(?:ssh-rsa|ssh-dss|ssh-ed25519|ecdsa-sha2-nistp\\d+) +(?<b64>[A-Za-z0-9+/=]+)"));
	/**
	 * Indexed by algorithm code. Slot 0 is empty, so code 0 would ask KeyFactory for an empty
	 * name, and getKeyFactory would then throw.
	 */
	private static final String[] JCA = { "", "RSA", "DSA", "EC", "EdDSA" };
	/**
	 * Every wrong-password case reports this text with code 280.
	 */
	private static final String WRONG_PASSWORD = "Error decoding key: Password was incorrect.";

	/** Base64 text decoded; text that is not base64 (a PEM file's text, say) is given back as its bytes. */
	static byte[] base64Decode(String s) {
		// Null becomes "", which matches the pattern and decodes to an empty array.
		String t = s == null ? "" : s.trim();
		try {
			// The MIME decoder skips whitespace, so wrapped base64 decodes. Text with other
			// characters, or with bad padding that throws, falls through to its raw bytes.
			if (t.matches("[A-Za-z0-9+/=\\s]*"))
				return Base64.getMimeDecoder().decode(t);
		} catch (IllegalArgumentException e) {
		}
		// The untrimmed original text is used here, not t.
		return StringUtil2.getBytes(s);
	}

	/** The text that one-line base64 text decodes to, or "" when it is not base64. */
	static String decodeBase64Text(String s) {
		String t = s.trim();
		try {
			// Only one unbroken line with padding at its end qualifies; "aGk=" gives "hi", while
			// text with spaces gives "".
			return t.matches("[A-Za-z0-9+/]+=*") ? StringUtil2.toText(Base64.getDecoder().decode(t)) : "";
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	/** DER as it is, or the DER in PEM text (armour and header lines dropped) or in a bare base64 body. */
	static byte[] decodePemData(byte[] data) {
		// Binary DER is passed through unchanged.
		if (StringUtil2.isDerEncoded(data))
			return data;
		// Lines framed by four or five dashes cover both PEM and SSH2 armour. The second step
		// blanks "Name: value" header lines, so only the base64 body is left.
		String t = StringUtil2.toText(data).replaceAll("-{4,5}[^\\r\\n]*-{4,5}", "").replaceAll("(?m)^[A-Za-z-]+:.*$", "");
		try {
			return Base64.getMimeDecoder().decode(t.trim());
		} catch (IllegalArgumentException e) {
			// Text that is still not base64 is reported as an unreadable store (271).
			throw new ArchiveException(e, 271, "Cannot open certificate store: could not read store data.");
		}
	}

	static byte[] decodePemBlock(byte[] data) {
		return decodePemData(data);
	}

	static String hashHex(String algorithm, byte[] data) {
		Digest d = new Digest(algorithm);
		d.update(data, 0, data.length);
		// Lowercase hex, two characters per digest byte.
		return HexFormat.of().formatHex(d.digest());
	}

	/** The file's bytes, or null when there is no such file. */
	static byte[] readFile(String path) {
		try {
			// A missing file gives null rather than an error; read failures are reported as 271.
			return Files.exists(Paths.get(path)) ? Files.readAllBytes(Paths.get(path)) : null;
		} catch (Exception e) {
			throw new ArchiveException(e, 271, "Cannot open certificate store: " + ArchiveException.getErrorMessage(e));
		}
	}

	static KeyFactory getKeyFactory(String algorithm) {
		try {
			return KeyFactory.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			// An algorithm the JDK lacks becomes an ArchiveException with no store code.
			throw new ArchiveException(e);
		}
	}

	private static int algorithmOf(String oid) {
		// Maps a key-type OID to the algorithm code. Both EdDSA OIDs give 4, and any other OID is
		// rejected with 289.
		switch (oid) {
		case "1.2.840.113549.1.1.1":
			return 1;
		case "1.2.840.10040.4.1":
			return 2;
		case "1.2.840.10045.2.1":
			return 3;
		case "1.3.101.112":
		case "1.3.101.113":
			return 4;
		}
		throw new ArchiveException(289, "Unsupported key algorithm " + oid);
	}

	private static PrivateKey privateKey(int algorithm, KeySpec spec) throws GeneralSecurityException {
		// The algorithm code picks the JCA name, so the key factory matches the code set on the
		// KeyInfo.
		return getKeyFactory(JCA[algorithm]).generatePrivate(spec);
	}

	private static PublicKey publicKey(int algorithm, KeySpec spec) throws GeneralSecurityException {
		return getKeyFactory(JCA[algorithm]).generatePublic(spec);
	}

	/** Reads a PKCS #8 key into ki (the algorithm comes from the key itself). */
	static void loadKeyInfo(KeyInfo ki, int algorithm, byte[] pkcs8) {
		PrivateKeyInfo info = new PrivateKeyInfo();
		info.decode(pkcs8);
		// The code comes from the OID in the PKCS #8 algorithm identifier.
		ki.algorithm = algorithmOf(info.privateKeyAlgorithm.algorithm.id);
		try {
			// The whole PKCS #8 blob goes to the key factory; if it rejects the blob, the result
			// is 289.
			ki.privateKey = privateKey(ki.algorithm, new PKCS8EncodedKeySpec(pkcs8));
		} catch (GeneralSecurityException e) {
			throw new ArchiveException(e, 289, "Unable to parse private key");
		}
		ki.publicKey = publicOf(ki.privateKey);
	}

	/** The public key of a private key; EC points and EdDSA keys are computed with Bouncy Castle. */
	static PublicKey publicOf(PrivateKey k) {
		try {
			// A CRT private key carries the modulus and public exponent, so the public key is
			// built without any further computation.
			if (k instanceof RSAPrivateCrtKey)
				return publicKey(1, new RSAPublicKeySpec(((RSAPrivateCrtKey) k).getModulus(), ((RSAPrivateCrtKey) k).getPublicExponent()));
			if (k instanceof DSAPrivateKey) {
				java.security.interfaces.DSAParams p = ((DSAPrivateKey) k).getParams();
				// The public value is y = g^x mod p; for example, g = 2, x = 3, p = 11 gives y =
				// 8.
				return publicKey(2, new DSAPublicKeySpec(p.getG().modPow(((DSAPrivateKey) k).getX(), p.getP()), p.getP(), p.getQ(), p.getG()));
			}
			if (k instanceof ECPrivateKey) {
				ECParameterSpec spec = ((ECPrivateKey) k).getParams();
				// The generator is multiplied by the private scalar in Bouncy Castle, then
				// normalized so that the affine x and y can be read.
				org.bouncycastle.math.ec.ECPoint q = EC5Util.convertSpec(spec).getG().multiply(((ECPrivateKey) k).getS()).normalize();
				return publicKey(3, new ECPublicKeySpec(new ECPoint(q.getAffineXCoord().toBigInteger(), q.getAffineYCoord().toBigInteger()), spec));
			}
			if (k instanceof EdECPrivateKey) {
				EcdsaKey ed = new EcdsaKey();
				ed.setCurveName(((EdECPrivateKey) k).getParams().getName());
				ed.privateKey = ((EdECPrivateKey) k).getBytes().get();
				ed.computePublicKey();
				// The first byte of the computed public key is dropped, and the remaining raw
				// bytes are wrapped as an X.509 key.
				return edPublic(Arrays.copyOfRange(ed.publicKey, 1, ed.publicKey.length));
			}
		} catch (GeneralSecurityException e) {
			throw new ArchiveException(e, 289, "Unable to parse private key");
		}
		// Any other private key, including an RSA key without CRT values, gives null.
		return null;
	}

	private static PublicKey edPublic(byte[] raw) throws GeneralSecurityException {
		// The fixed DER prefix is chosen by length: 32-byte keys take the first, and any other
		// length takes the second. The prefix followed by the raw key forms the X.509 encoding.
		return publicKey(4, new X509EncodedKeySpec(join(HexFormat.of().parseHex(raw.length == 32 ? "302a300506032b6570032100" : "3043300506032b6571033a00"), raw)));
	}

	private static PrivateKey edPrivate(byte[] seed) throws GeneralSecurityException {
		// Same idea for private keys: the prefix is chosen by seed length, and prefix plus seed
		// form a PKCS #8 blob.
		return privateKey(4, new PKCS8EncodedKeySpec(join(HexFormat.of().parseHex(seed.length == 32 ? "302e020100300506032b657004220420" : "3047020100300506032b6571043b0439"), seed)));
	}

	private static byte[] join(byte[] a, byte[] b) {
		// copyOf zero-fills the tail, and arraycopy then places b after a.
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/** Fills in the JCA keys from the RSA or DSA numbers (XML keys) when they are not there yet. */
	private static void complete(KeyInfo ki) {
		try {
			// This runs only when neither JCA key is set, that is, for keys given as bare numbers.
			if (ki.privateKey == null && ki.publicKey == null && ki.algorithm == 1 && ki.rsa.modulus != null) {
				BigInteger n = big(ki.rsa.modulus), e = big(ki.rsa.exponent), d = big(ki.rsa.privateExponent), p = big(ki.rsa.p), q = big(ki.rsa.q);
				ki.publicKey = publicKey(1, new RSAPublicKeySpec(n, e));
				// The private key needs d, p and q. The CRT exponents are derived as d mod (p-1)
				// and d mod (q-1); for example, d = 7 and p = 5 give 7 mod 4 = 3.
				if (d != null && p != null && q != null)
					ki.privateKey = privateKey(1, new RSAPrivateCrtKeySpec(n, e, d, p, q, d.mod(p.subtract(BigInteger.ONE)), d.mod(q.subtract(BigInteger.ONE)), big(ki.rsa.inverseQ)));
			} else if (ki.privateKey == null && ki.publicKey == null && ki.algorithm == 2 && ki.dsa.p != null) {
				BigInteger p = big(ki.dsa.p), q = big(ki.dsa.q), g = big(ki.dsa.g), x = big(ki.dsa.x);
				ki.publicKey = publicKey(2, new DSAPublicKeySpec(big(ki.dsa.y), p, q, g));
				// Without x, only the public key is built.
				if (x != null)
					ki.privateKey = privateKey(2, new DSAPrivateKeySpec(x, p, q, g));
			}
		} catch (GeneralSecurityException e) {
			throw new ArchiveException(e, 271, "Cannot open certificate store: " + ArchiveException.getErrorMessage(e));
		}
		// Any path that leaves just a private key gets its public key derived.
		if (ki.publicKey == null && ki.privateKey != null)
			ki.publicKey = publicOf(ki.privateKey);
	}

	private static BigInteger big(byte[] b) {
		// Bytes are read as unsigned, so {0xFF} gives 255 rather than -1.
		return b == null ? null : new BigInteger(1, b);
	}

	static CryptoKey createKey(KeyInfo ki, String provider) {
		// complete runs first, so keys given as numbers become JCA keys before the type check.
		complete(ki);
		if (ki.publicKey != null) {
			switch (ki.algorithm) {
			case 1:
				return new RsaPrivateKeyParams(ki.privateKey, ki.publicKey);
			case 2:
				return new DsaKeyParams(ki.privateKey, ki.publicKey);
			case 3:
				return new EcKey(ki.privateKey, ki.publicKey);
			case 4:
				return new EdKey(ki.privateKey, ki.publicKey);
			}
		}
		// Reached when no public key could be set or the code is outside 1 to 4.
		throw new ArchiveException(271, "Cannot open certificate store: the private key format is unknown.");
	}

	static CryptoKey createKeyHandle(KeyInfo ki, String provider) {
		return createKey(ki, provider);
	}

	static void loadKey(KeyInfo ki, CryptoKey key) {
		// The reverse of createKey: copies a key object's code and JCA keys back into a KeyInfo.
		ki.algorithm = key.getAlgorithm();
		ki.privateKey = key.privateKey;
		ki.publicKey = key.publicKey;
	}

	/** A PKCS #8 key, decrypted first (PBES2 or PKCS #12 PBE) when encrypted. */
	static void readPkcs8Key(KeyInfo ki, byte[] der, boolean strict, boolean encrypted, String pass) {
		if (encrypted) {
			try {
				javax.crypto.EncryptedPrivateKeyInfo e = new javax.crypto.EncryptedPrivateKeyInfo(der);
				// For PBES2, the JCE algorithm name is taken from the string form of the
				// parameters; other schemes use their own algorithm name.
				String alg = e.getAlgName().equals("PBES2") ? e.getAlgParameters().toString() : e.getAlgName();
				Cipher c = Cipher.getInstance(alg);
				// A null password is treated as empty.
				c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(alg).generateSecret(new PBEKeySpec((pass == null ? "" : pass).toCharArray())), e.getAlgParameters());
				der = e.getKeySpec(c).getEncoded();
			} catch (Exception e) {
				// Any failure here, corrupt data included, is reported as a wrong password.
				throw new ArchiveException(e, 280, WRONG_PASSWORD);
			}
		}
		// Once decrypted, the blob is read as a plain PKCS #8 key.
		loadKeyInfo(ki, 0, der);
	}

	/** A traditional key: PKCS #1 RSA (1), OpenSSL DSA (2) or SEC 1 EC (3). */
	static void readPrivateKey(KeyInfo ki, int algorithm, byte[] der) {
		try {
			if (algorithm == 3) {
				PrivateKeyInfo p = new PrivateKeyInfo();
				// The SEC 1 key is wrapped in PKCS #8 with the EC OID and with the curve OID read
				// from the SEC 1 structure, and is then read like any PKCS #8 key.
				p.privateKeyAlgorithm.algorithm.id = "1.2.840.10045.2.1";
				OidElement curve = new OidElement();
				curve.id = new DerWriter(der).child(0).child(2).getOid();
				p.privateKeyAlgorithm.parameters = curve;
				p.privateKey.value = der;
				loadKeyInfo(ki, 3, p.encode());
				return;
			}
			// Index 0 of the sequence is the version field.
			BigInteger[] v = integers(der);
			// After the version, PKCS #1 gives n, e, d, p, q, dP, dQ, qInv, and the DSA layout
			// gives p, q, g, y, x, so x is v[5].
			if (algorithm == 1)
				ki.privateKey = privateKey(1, new RSAPrivateCrtKeySpec(v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]));
			else if (algorithm == 2)
				ki.privateKey = privateKey(2, new DSAPrivateKeySpec(v[5], v[1], v[2], v[3]));
			else
				throw new ArchiveException(289, "Unable to parse private key");
			ki.algorithm = algorithm;
			ki.publicKey = publicOf(ki.privateKey);
		} catch (GeneralSecurityException | RuntimeException e) {
			throw new ArchiveException(e, 289, "Unable to parse private key");
		}
	}

	private static BigInteger[] integers(byte[] sequence) {
		Asn1List l = new Asn1List(0x30, IntegerElement::new);
		l.decode(sequence);
		BigInteger[] v = new BigInteger[l.size()];
		for (int i = 0; i < v.length; i++)
			v[i] = new BigInteger(1, l.get(i).value);
		return v;
	}

	/** A public key from PEM text: SPKI ("PUBLIC KEY") or PKCS #1 ("RSA PUBLIC KEY"). */
	static void readPublicKey(KeyInfo ki, String pem) {
		// Empty text is rejected with 271 before any decoding is tried.
		if (pem.isEmpty())
			throw new ArchiveException(271, "Cannot open certificate store: public key encoding method is unknown.");
		byte[] der = decodePemData(StringUtil2.getBytes(pem));
		try {
			// The label text alone decides the format; a PKCS #1 public key holds just n and then
			// e.
			if (pem.contains("RSA PUBLIC KEY")) {
				BigInteger[] v = integers(der);
				ki.algorithm = 1;
				ki.publicKey = publicKey(1, new RSAPublicKeySpec(v[0], v[1]));
			} else {
				// The OID inside the SPKI algorithm identifier chooses the algorithm code and the
				// key factory.
				ki.algorithm = algorithmOf(new DerWriter(der).child(0).child(0).getOid());
				ki.publicKey = publicKey(ki.algorithm, new X509EncodedKeySpec(der));
			}
		} catch (GeneralSecurityException e) {
			throw new ArchiveException(e, 271, "Cannot open certificate store: " + ArchiveException.getErrorMessage(e));
		}
	}

	static byte[] exportPublicKey(KeyInfo ki) {
		// complete runs first, so keys given as numbers can be exported.
		complete(ki);
		return ki.publicKey.getEncoded();
	}

	/** An SSH public key: the base64 blob of an RFC 4716 block or of a one-line OpenSSH key. */
	static void readSsh2PublicKey(KeyInfo ki, byte[] data) {
		String t = StringUtil2.toText(data).trim();
		PemParser line = ssh2Pattern.match(t);
		// For a one-line key, only its base64 blob is kept; otherwise the whole text goes to the
		// decoder.
		if (line.find())
			t = line.group(6);
		try {
			readSshKey(ki, ByteBuffer.wrap(Base64.getMimeDecoder().decode(t)), false);
		} catch (GeneralSecurityException | RuntimeException e) {
			// Every decoding or key failure is reported as an invalid SSH public key.
			throw new ArchiveException(e, 271, "Cannot open certificate store: invalid SSH public key.");
		}
	}

	/** An "openssh-key-v1" private key, unencrypted or under aes256-cbc / aes256-ctr with the bcrypt KDF. */
	static void readOpenSshKey(KeyInfo ki, byte[] data, String pass) {
		try {
			ByteBuffer b = ByteBuffer.wrap(data);
			byte[] magic = new byte[15];
			// Reads the 15-byte magic, including its trailing NUL.
			b.get(magic);
			if (!Arrays.equals(magic, StringUtil2.getBytes("openssh-key-v1\0")))
				throw new ArchiveException(271, "Cannot open certificate store: not an OpenSSH private key.");
			String cipher = StringUtil2.toText(sshString(b)), kdf = StringUtil2.toText(sshString(b));
			ByteBuffer kdfOptions = ByteBuffer.wrap(sshString(b));
			// The key count is skipped, and so is the public key that follows, because the private
			// section repeats it.
			b.getInt();
			sshString(b);
			byte[] priv = sshString(b);
			if (!cipher.equals("none")) {
				if (!cipher.equals("aes256-cbc") && !cipher.equals("aes256-ctr"))
					throw new ArchiveException(271, "Cannot open certificate store: unsupported OpenSSH cipher " + cipher);
				byte[] key = new byte[32], iv = new byte[16];
				// bcrypt takes the salt and round count from the KDF options and fills the 32-byte
				// key and the 16-byte IV.
				CertificateStore.deriveBcryptKey(pass == null ? "" : pass, kdf, sshString(kdfOptions), kdfOptions.getInt(), key, iv);
				CipherEngine c = CryptoFactory.createCipher("aes");
				// ctr selects mode 3; cbc selects mode 1, which CryptoFactory maps to CBC.
				CryptoFactory.setMode(c, cipher.endsWith("ctr") ? 3 : 1);
				priv = c.init(key, iv).process(priv, 0, priv.length);
			}
			ByteBuffer p = ByteBuffer.wrap(priv);
			// The two check integers are equal only when decryption used the right password, or
			// when no cipher was used.
			if (p.getInt() != p.getInt())
				throw new ArchiveException(280, WRONG_PASSWORD);
			readSshKey(ki, p, true);
			// The comment follows the key fields, so it is read after them.
			ki.attributes.put("comment", StringUtil2.toText(sshString(p)));
		} catch (CertException | GeneralSecurityException | BufferUnderflowException e) {
			throw new ArchiveException(e, 271, "Cannot open certificate store: " + ArchiveException.getErrorMessage(e));
		}
	}

	/** Reads an SSH key: its public blob, or with priv the private part as an OpenSSH key holds it. */
	private static void readSshKey(KeyInfo ki, ByteBuffer b, boolean priv) throws GeneralSecurityException {
		String type = StringUtil2.toText(sshString(b));
		if (type.equals("ssh-rsa")) {
			ki.algorithm = 1;
			BigInteger n = mpint(b), e = mpint(b);
			if (priv) {
				// The OpenSSH private layout is n, e, d, iqmp, p, q, and the CRT exponents are
				// computed from d.
				BigInteger d = mpint(b), iqmp = mpint(b), p = mpint(b), q = mpint(b);
				ki.privateKey = privateKey(1, new RSAPrivateCrtKeySpec(n, e, d, p, q, d.mod(p.subtract(BigInteger.ONE)), d.mod(q.subtract(BigInteger.ONE)), iqmp));
			} else {
				// A public blob gives e before n, so the two values read into n and e are swapped.
				BigInteger t = n;
				n = e;
				e = t;
			}
			ki.publicKey = publicKey(1, new RSAPublicKeySpec(n, e));
		} else if (type.equals("ssh-dss")) {
			ki.algorithm = 2;
			BigInteger p = mpint(b), q = mpint(b), g = mpint(b), y = mpint(b);
			ki.publicKey = publicKey(2, new DSAPublicKeySpec(y, p, q, g));
			if (priv)
				ki.privateKey = privateKey(2, new DSAPrivateKeySpec(mpint(b), p, q, g));
		} else if (type.startsWith("ecdsa-sha2-nistp")) {
			ki.algorithm = 3;
			String curve = StringUtil2.toText(sshString(b));
			byte[] q = sshString(b);
			AlgorithmParameters ap = AlgorithmParameters.getInstance("EC");
			// The curve name maps to the JCA name; for example, nistp256 gives substring "256" and
			// secp256r1.
			ap.init(new ECGenParameterSpec("secp" + curve.substring(5) + "r1"));
			ECParameterSpec spec = ap.getParameterSpec(ECParameterSpec.class);
			// The point is uncompressed: one lead byte, then x and then y. For a 65-byte point, n
			// = 32, x is bytes 1 to 32 and y is bytes 33 to 64.
			int n = (q.length - 1) / 2;
			ki.publicKey = publicKey(3, new ECPublicKeySpec(new ECPoint(big(Arrays.copyOfRange(q, 1, n + 1)), big(Arrays.copyOfRange(q, n + 1, q.length))), spec));
			if (priv)
				ki.privateKey = privateKey(3, new ECPrivateKeySpec(mpint(b), spec));
		} else if (type.equals("ssh-ed25519")) {
			ki.algorithm = 4;
			ki.publicKey = edPublic(sshString(b));
			// Only the first 32 bytes of the private string are used as the Ed25519 seed.
			if (priv)
				ki.privateKey = edPrivate(Arrays.copyOf(sshString(b), 32));
		} else
			throw new ArchiveException(271, "Cannot open certificate store: unsupported SSH key type " + type);
	}

	private static byte[] sshString(ByteBuffer b) {
		// The length is a big-endian 32-bit count; a negative or oversized count throws before any
		// key is built.
		byte[] r = new byte[b.getInt()];
		b.get(r);
		return r;
	}

	private static BigInteger mpint(ByteBuffer b) {
		// An SSH mpint is signed two's complement, so the integer is not read as unsigned here.
		return new BigInteger(sshString(b));
	}

	/**
	 * An SSH.com ("SSH2 ENCRYPTED PRIVATE KEY") RSA or DSA key, plain or under 3des-cbc with the
	 * key MD5(pass) MD5(pass MD5(pass)).
	 */
	static void readSsh2EncryptedKey(KeyInfo ki, byte[] data, String pass) {
		try {
			// The whole text is decoded with the MIME decoder.
			ByteBuffer b = ByteBuffer.wrap(Base64.getMimeDecoder().decode(StringUtil2.toText(data).trim()));
			if (b.getInt() != 0x3f6ff9eb)
				throw new ArchiveException(271, "Cannot open certificate store: not an SSH2 private key.");
			// The next 32-bit field is skipped unread.
			b.getInt();
			String type = StringUtil2.toText(sshString(b)), cipher = StringUtil2.toText(sshString(b));
			byte[] blob = sshString(b);
			if (cipher.equals("3des-cbc")) {
				// The 24-byte key is MD5(pw), then MD5(pw followed by MD5(pw)), cut to 24 bytes.
				byte[] pw = StringUtil2.getBytes(pass), h = md5(pw), key = Arrays.copyOf(join(h, md5(join(pw, h))), 24);
				// The IV is eight zero bytes.
				blob = CryptoFactory.createCipher("3des").init(key, new byte[8]).process(blob, 0, blob.length);
			} else if (!cipher.equals("none"))
				throw new ArchiveException(271, "Cannot open certificate store: unsupported cipher " + cipher);
			ByteBuffer k = ByteBuffer.wrap(blob);
			// A length prefix larger than the decrypted blob means the decryption produced
			// garbage, so it is reported as a wrong password.
			if (k.getInt() > blob.length - 4)
				throw new ArchiveException(280, WRONG_PASSWORD);
			if (type.startsWith("if-modn")) {
				// The RSA layout is e, d, n, one skipped value, p, q; qInv is computed as q^-1 mod
				// p.
				BigInteger e = bits(k), d = bits(k), n = bits(k);
				bits(k);
				BigInteger p = bits(k), q = bits(k);
				ki.algorithm = 1;
				ki.privateKey = privateKey(1, new RSAPrivateCrtKeySpec(n, e, d, p, q, d.mod(p.subtract(BigInteger.ONE)), d.mod(q.subtract(BigInteger.ONE)), q.modInverse(p)));
			} else if (type.startsWith("dl-modp")) {
				// DSA: after a skipped int come p, g, q, then one skipped value, and finally x.
				k.getInt();
				BigInteger p = bits(k), g = bits(k), q = bits(k);
				bits(k);
				ki.algorithm = 2;
				ki.privateKey = privateKey(2, new DSAPrivateKeySpec(bits(k), p, q, g));
			} else
				throw new ArchiveException(271, "Cannot open certificate store: unsupported SSH2 key type " + type);
			ki.publicKey = publicOf(ki.privateKey);
		} catch (GeneralSecurityException | RuntimeException e) {
			// Errors the readers raised themselves pass through; all other failures become 280.
			throw e instanceof ArchiveException ? (ArchiveException) e : new ArchiveException(e, 280, WRONG_PASSWORD);
		}
	}

	private static byte[] md5(byte[] data) {
		Digest d = new Digest("MD5");
		d.update(data, 0, data.length);
		return d.digest();
	}

	/** An SSH.com integer: its size in bits, then the bytes. */
	private static BigInteger bits(ByteBuffer b) {
		// The bit count is rounded up to whole bytes; for example, 1023 bits gives (1023 + 7) / 8
		// = 128 bytes.
		byte[] v = new byte[(b.getInt() + 7) / 8];
		b.get(v);
		return new BigInteger(1, v);
	}

	/**
	 * A PuTTY key (PPK version 2 or 3), plain or under aes256-cbc; its MAC is checked, so a wrong
	 * password gives 280. Version 3 derives the key with Argon2 (Bouncy Castle).
	 */
	static void readEncryptedKeyInfo(KeyInfo ki, String text, String pass) {
		java.util.Map<String, String> h = new java.util.HashMap<String, String>();
		String[] lines = text.split("\\r?\\n");
		for (int i = 0; i < lines.length; i++) {
			int c = lines[i].indexOf(": ");
			if (c < 0)
				continue;
			String name = lines[i].substring(0, c), value = lines[i].substring(c + 2).trim();
			// For a "-Lines" header, the value is the next n lines joined, and i skips past them.
			if (name.endsWith("-Lines")) {
				int n = Integer.parseInt(value);
				value = String.join("", Arrays.copyOfRange(lines, i + 1, i + 1 + n));
				i += n;
			}
			// The version header is stored as "Version"; "PuTTY-User-Key-File-3: ssh-ed25519"
			// becomes "3 ssh-ed25519", because the name prefix is 20 characters long.
			h.put(name.startsWith("PuTTY-User-Key-File-") ? "Version" : name, name.startsWith("PuTTY-User-Key-File-") ? name.substring(20) + " " + value : value);
		}
		if (!h.containsKey("Version"))
			throw new ArchiveException(271, "Cannot open certificate store: not a PuTTY key file.");
		try {
			// Cutting the "3 " prefix leaves the key type, for example ssh-ed25519.
			String alg = h.get("Version").substring(2), enc = h.get("Encryption"), pw = pass == null ? "" : pass;
			boolean v3 = h.get("Version").startsWith("3");
			byte[] pub = Base64.getDecoder().decode(h.get("Public-Lines")), priv = Base64.getDecoder().decode(h.get("Private-Lines"));
			byte[] key = new byte[32], iv = new byte[16], macKey = new byte[0];
			if (v3 && !enc.equals("none")) {
				org.bouncycastle.crypto.generators.Argon2BytesGenerator g = new org.bouncycastle.crypto.generators.Argon2BytesGenerator();
				// The Key-Derivation text picks the Bouncy Castle type index: Argon2d 0, Argon2i
				// 1, Argon2id 2.
				g.init(new org.bouncycastle.crypto.params.Argon2Parameters.Builder(Arrays.asList("Argon2d", "Argon2i", "Argon2id").indexOf(h.get("Key-Derivation")))
					.withVersion(0x13).withSalt(HexFormat.of().parseHex(h.get("Argon2-Salt"))).withMemoryAsKB(Integer.parseInt(h.get("Argon2-Memory")))
					.withIterations(Integer.parseInt(h.get("Argon2-Passes"))).withParallelism(Integer.parseInt(h.get("Argon2-Parallelism"))).build());
				byte[] out = new byte[80];
				g.generateBytes(StringUtil2.getBytes(pw), out);
				// The 80 Argon2 bytes split into a 32-byte key, a 16-byte IV and a 32-byte MAC
				// key.
				key = Arrays.copyOf(out, 32);
				iv = Arrays.copyOfRange(out, 32, 48);
				macKey = Arrays.copyOfRange(out, 48, 80);
			} else if (!v3) {
				// The same Digest is fed three inputs in turn, each followed by digest(): the two
				// key halves, then the MAC key input, which is the fixed text plus the password
				// only when the file is encrypted.
				Digest d = new Digest("SHA1");
				byte[] p = StringUtil2.getBytes(pw), m = StringUtil2.getBytes("putty-private-key-file-mac-key" + (enc.equals("none") ? "" : pw));
				d.update(new byte[4], 0, 4);
				d.update(p, 0, p.length);
				byte[] k1 = d.digest();
				d.update(new byte[] { 0, 0, 0, 1 }, 0, 4);
				d.update(p, 0, p.length);
				// The two 20-byte SHA-1 results are joined and cut to the 32-byte AES key.
				key = Arrays.copyOf(join(k1, d.digest()), 32);
				d.update(m, 0, m.length);
				macKey = d.digest();
			}
			if (!enc.equals("none"))
				priv = CryptoFactory.createCipher("aes").init(key, iv).process(priv, 0, priv.length);
			// The MAC covers the key type, the encryption name, the comment, the public blob and
			// the decrypted private blob, in that order.
			PacketBuffer macData = new PacketBuffer();
			for (byte[] f : new byte[][] { StringUtil2.getBytes(alg), StringUtil2.getBytes(enc), StringUtil2.getBytes(h.get("Comment")), pub, priv })
				macData.writeBytes(f);
			javax.crypto.Mac mac = javax.crypto.Mac.getInstance(v3 ? "HmacSHA256" : "HmacSHA1");
			// An empty MAC key (a plain version 3 file) pads to the same block as a single zero byte.
			mac.init(new javax.crypto.spec.SecretKeySpec(macKey.length == 0 ? new byte[1] : macKey, mac.getAlgorithm()));
			// Hex is compared without regard to case; a mismatch means a wrong password or a
			// changed file, and gives 280.
			if (!HexFormat.of().formatHex(mac.doFinal(macData.toByteArray())).equalsIgnoreCase(h.get("Private-MAC")))
				throw new ArchiveException(280, WRONG_PASSWORD);
			ByteBuffer pb = ByteBuffer.wrap(pub), k = ByteBuffer.wrap(priv);
			if (alg.equals("ssh-rsa")) {
				sshString(pb);
				// The public blob gives type, e and n; the private blob gives d, p, q and then
				// iqmp.
				BigInteger e = mpint(pb), n = mpint(pb), d = mpint(k), p = mpint(k), q = mpint(k);
				ki.algorithm = 1;
				ki.privateKey = privateKey(1, new RSAPrivateCrtKeySpec(n, e, d, p, q, d.mod(p.subtract(BigInteger.ONE)), d.mod(q.subtract(BigInteger.ONE)), mpint(k)));
				ki.publicKey = publicOf(ki.privateKey);
			} else
				readSshKey(ki, ByteBuffer.wrap(join(pub, priv)), true);
			ki.attributes.put("comment", h.get("Comment"));
		} catch (GeneralSecurityException | RuntimeException e) {
			throw e instanceof ArchiveException ? (ArchiveException) e : new ArchiveException(e, 271, "Cannot open certificate store: " + ArchiveException.getErrorMessage(e));
		}
	}

	/**
	 * A service-account JSON key: every string field becomes an attribute (client_email,
	 * private_key_id, ...), and private_key, a PKCS #8 PEM, the key.
	 */
	static void readKeyInfo(KeyInfo ki, String text) {
		// Only "name":"string" pairs match, so numbers, nested objects and arrays add nothing.
		// Escaped quotes stay inside the value.
		Matcher m = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"((?:[^\"\\\\]++|\\\\.)*+)\"").matcher(text);
		String key = null;
		while (m.find()) {
			String v = unescape(m.group(2));
			if (m.group(1).equals("private_key"))
				key = v;
			else
				ki.attributes.put(m.group(1), v);
		}
		if (key == null)
			throw new ArchiveException(271, "Cannot open certificate store: the key file holds no private_key.");
		// The key is read as an unencrypted PKCS #8 key.
		readPkcs8Key(ki, decodePemData(StringUtil2.getBytes(key)), false, false, "");
	}

	private static String unescape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// A lone trailing backslash is kept as it is.
			if (c != '\\' || i + 1 == s.length())
				b.append(c);
			else {
				// \n, \r, \t, \b and \f become control characters; any other escaped character
				// stands for itself, so \" gives " and \\ gives \.
				c = s.charAt(++i);
				if (c == 'u') {
					b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
					i += 4;
				} else
					b.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
			}
		}
		return b.toString();
	}

	/**
	 * Decrypts a traditional PEM key under its DEK-Info: the key comes from the password and the
	 * first 8 IV bytes (OpenSSL's EVP_BytesToKey with MD5). No cipher: the data as it is.
	 */
	static byte[] decryptPem(byte[] data, String pass, String cipherName, byte[] iv, boolean encrypt) {
		if (cipherName == null)
			return data;
		String c = cipherName.toUpperCase();
		// The key length comes from the cipher name: DES-EDE3-CBC gives 24, DES-CBC gives 8, and
		// AES-256-CBC gives 256 / 8 = 32.
		int keyLength = c.startsWith("DES-EDE3") ? 24 : c.startsWith("DES-") ? 8 : Integer.parseInt(c.replaceAll("^AES-(\\d+)-.*$", "$1")) / 8;
		// The salt is the first 8 bytes of the IV.
		byte[] key = new byte[keyLength], prev = new byte[0], salt = Arrays.copyOf(iv, 8), pw = StringUtil2.getBytes(pass);
		// Each round hashes the previous digest, the password and the salt. For a 32-byte key,
		// round 1 gives bytes 0 to 15 and round 2 gives bytes 16 to 31; for 24 bytes, the second
		// round contributes only 8.
		for (int done = 0; done < keyLength; done += prev.length) {
			Digest md = new Digest("MD5");
			md.update(prev, 0, prev.length);
			md.update(pw, 0, pw.length);
			md.update(salt, 0, 8);
			prev = md.digest();
			System.arraycopy(prev, 0, key, done, Math.min(prev.length, keyLength - done));
		}
		CipherEngine engine = CryptoFactory.createCipher(c.startsWith("DES-EDE3") ? "3des" : c.startsWith("DES-") ? "des" : "aes");
		CryptoFactory.setPadding(engine, 1);
		CryptoFactory.setOperation(engine, encrypt ? 1 : 0);
		try {
			// PKCS #5 padding is used with the full IV.
			return engine.init(key, iv).doFinal(data, 0, data.length);
		} catch (GeneralSecurityException e) {
			throw new ArchiveException(e, 280, WRONG_PASSWORD);
		}
	}

	/** PBES2 decryption: PBKDF2 with HMAC (prf "hmacsha256") and AES-128/256-CBC or DES-EDE3-CBC. */
	static byte[] decryptPbes2(byte[] data, String pass, String cipherName, byte[] salt, boolean encrypt, String prf, int iterations, byte[] iv) {
		boolean aes = cipherName.startsWith("AES");
		// AES-128 gives 16 bytes, any other AES name gives 32, and anything else gives 24 for
		// DES-EDE3.
		int keyLength = cipherName.startsWith("AES-128") ? 16 : aes ? 32 : 24;
		try {
			// The PRF name is mapped to the JCA form, for example hmacsha256 gives
			// PBKDF2WithHmacSHA256.
			SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2With" + prf.replaceFirst("(?i)hmacsha", "HmacSHA"));
			byte[] key = f.generateSecret(new PBEKeySpec(pass.toCharArray(), salt, iterations, keyLength * 8)).getEncoded();
			CipherEngine engine = CryptoFactory.createCipher(aes ? "aes" : "3des");
			CryptoFactory.setPadding(engine, 1);
			CryptoFactory.setOperation(engine, encrypt ? 1 : 0);
			return engine.init(key, iv).doFinal(data, 0, data.length);
		} catch (GeneralSecurityException e) {
			// Any failure, including bad padding from a wrong password, gives 271.
			throw new ArchiveException(e, 271, "Cannot open certificate store: The specified password is not correct.");
		}
	}

	/**
	 * A self-signed X.509 v3 certificate for the key: the subject is also the issuer, valid from
	 * now for the given days, signed with the hash given (SHA-256 for DSA keys whose q is longer
	 * than 160 bits) or with EdDSA.
	 */
	static X509Structure createCertificate(KeyInfo ki, String subject, int serial, int flags, int days, Object issuer, Object issuerKey, String hash) throws CertException {
		try {
			complete(ki);
			String alg, oid;
			boolean nullParams = false;
			if (ki.algorithm == 1) {
				alg = hash + "withRSA";
				oid = hash.equals("SHA1") ? "1.2.840.113549.1.1.5" : "1.2.840.113549.1.1.11";
				// Only the RSA algorithm identifier carries NULL parameters.
				nullParams = true;
			} else if (ki.algorithm == 2) {
				// DSA keys whose q is longer than 160 bits force SHA-256 over the hash given.
				if (((DSAKey) ki.publicKey).getParams().getQ().bitLength() > 160)
					hash = "SHA256";
				alg = hash + "withDSA";
				oid = hash.equals("SHA1") ? "1.2.840.10040.4.3" : "2.16.840.1.101.3.4.3.2";
			} else if (ki.algorithm == 3) {
				alg = hash + "withECDSA";
				oid = hash.equals("SHA1") ? "1.2.840.10045.4.1" : "1.2.840.10045.4.3.2";
			} else {
				// For EdDSA, the curve name (Ed25519 or Ed448) is both the signature algorithm and
				// the basis for the OID.
				alg = ((EdECPrivateKey) ki.privateKey).getParams().getName();
				oid = alg.equals("Ed448") ? "1.3.101.113" : "1.3.101.112";
			}
			DerWriter algId = new DerWriter();
			// Tag 6 is the OBJECT IDENTIFIER, tag 5 is NULL, and 0x30 wraps them as a SEQUENCE.
			algId.writeTagged(OidElement.toBytes(oid), 6);
			if (nullParams)
				algId.writeTagged(new byte[0], 5);
			algId.writeTag(0x30);
			// The same encoded name serves as both issuer and subject.
			byte[] name = new X500Principal(subject).getEncoded();
			// UTCTime uses a two-digit year and is always formatted in UTC.
			SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			long now = System.currentTimeMillis();
			DerWriter validity = new DerWriter();
			validity.writeTagged(StringUtil2.getBytes(utc.format(new Date(now))), 0x17);
			// The long literal keeps the product from overflowing; 365 days gives 31,536,000,000
			// ms.
			validity.writeTagged(StringUtil2.getBytes(utc.format(new Date(now + days * 86400000L))), 0x17);
			validity.writeTag(0x30);
			DerWriter tbs = new DerWriter();
			// An explicit [0] INTEGER 2 marks version 3.
			tbs.writeTagged(DerWriter.tlv(2, new byte[] { 2 }), 0xA0);
			tbs.writeInteger(serial, 2);
			tbs.write(algId.toByteArray());
			tbs.write(name);
			tbs.write(validity.toByteArray());
			tbs.write(name);
			// The key's encoding is the SubjectPublicKeyInfo.
			tbs.write(ki.publicKey.getEncoded());
			tbs.writeTag(0x30);
			Signature s = Signature.getInstance(alg);
			s.initSign(ki.privateKey);
			s.update(tbs.toByteArray());
			DerWriter cert = new DerWriter();
			cert.write(tbs.toByteArray());
			cert.write(algId.toByteArray());
			// A BIT STRING (tag 3) whose leading zero byte states that there are no unused bits.
			cert.writeTagged(join(new byte[1], s.sign()), 3);
			cert.writeTag(0x30);
			// The bytes are parsed back through CertificateFactory, so a malformed certificate
			// fails here.
			return new X509Structure(toX509Certificate(cert.toByteArray()));
		} catch (GeneralSecurityException | RuntimeException e) {
			// Every failure is wrapped in one CertException with the cause's message.
			throw new CertException("Cannot create the certificate: " + ArchiveException.getErrorMessage(e));
		}
	}

	/** A certificate from DER or PEM bytes; anything else gives 271. */
	static X509Certificate toX509Certificate(byte[] data) {
		try {
			// Failures, including unparsable bytes, become 271.
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(data));
		} catch (CertificateException | RuntimeException e) {
			throw new ArchiveException(e, 271, "Invalid certificate.");
		}
	}

	static PublicKey toPublicKey(PublicKey publicKeyInfo) {
		return publicKeyInfo;
	}

	/** True when the issuer's key verifies the certificate's signature. */
	static boolean isSignedBy(X509Structure cert, CertificateBlob issuer) throws CertException {
		try {
			// The issuer's encoding is parsed again to get its public key.
			cert.cert.verify(toX509Certificate(issuer.getEncoded()).getPublicKey());
			return true;
		} catch (SignatureException | InvalidKeyException e) {
			// A bad signature or an unsuitable key answers false; other errors throw.
			return false;
		} catch (GeneralSecurityException | ArchiveException e) {
			throw new CertException(ArchiveException.getErrorMessage(e));
		}
	}

	static Date toDate(Date value, int type) {
		return value;
	}

	/** The name as "CN=..., O=...". */
	static String formatName(X500Principal name) {
		return name.toString();
	}

	static String formatDistinguishedName(X500Principal name, boolean canonical) {
		// canonical gives the lowercased canonical form; otherwise the RFC 2253 form is used.
		return name.getName(canonical ? X500Principal.CANONICAL : X500Principal.RFC2253);
	}

	/** The CN value of a name; a name with no CN is given back whole. */
	static String getCommonName(String name) {
		// The first CN is taken, up to the next comma; "CN=server1, O=Example" gives server1.
		Matcher m = Pattern.compile("(?i)(?:^|,)\\s*CN=([^,]*)").matcher(name);
		return m.find() ? m.group(1).trim() : name;
	}

	static String normalizeName(String name) {
		// Blanks around commas are removed and the name is lowercased, so "CN=A , O=B" gives
		// "cn=a,o=b".
		return name.replaceAll("\\s*,\\s*", ",").trim().toLowerCase();
	}

	static String getKeyAlgorithmName(PublicKey key) {
		String a = key.getAlgorithm();
		// The JCA names are mapped to display names: EC becomes ECC, and Ed25519 or Ed448 becomes
		// EdDSA.
		return a.equals("EC") ? "ECC" : a.startsWith("Ed") ? "EdDSA" : a;
	}

	static String getKeyAlgorithmOid(PublicKey key) {
		// The OID comes from the algorithm identifier in the key's SubjectPublicKeyInfo.
		return new DerWriter(key.getEncoded()).child(0).child(0).getOid();
	}

	static int getKeySize(PublicKey key) {
		// RSA reports the modulus bits, DSA the bits of p, and EC the field size.
		if (key instanceof RSAKey)
			return ((RSAKey) key).getModulus().bitLength();
		if (key instanceof DSAKey)
			return ((DSAKey) key).getParams().getP().bitLength();
		if (key instanceof ECKey)
			return ((ECKey) key).getParams().getCurve().getField().getFieldSize();
		// Any other key is taken by its OID: Ed448 gives 448, and everything else 255.
		return getKeyAlgorithmOid(key).equals("1.3.101.113") ? 448 : 255;
	}

	static String getSignatureAlgorithmName(String oid) {
		String[][] names = { { "1.2.840.113549.1.1.5", "sha1RSA" }, { "1.2.840.113549.1.1.11", "sha256RSA" }, { "1.2.840.113549.1.1.12", "sha384RSA" },
			{ "1.2.840.113549.1.1.13", "sha512RSA" }, { "1.2.840.10045.4.1", "sha1ECDSA" }, { "1.2.840.10045.4.3.2", "sha256ECDSA" },
			{ "1.2.840.10045.4.3.3", "sha384ECDSA" }, { "1.2.840.10045.4.3.4", "sha512ECDSA" }, { "1.2.840.10040.4.3", "sha1DSA" },
			{ "2.16.840.1.101.3.4.3.2", "sha256DSA" }, { "1.3.101.112", "Ed25519" }, { "1.3.101.113", "Ed448" } };
		for (String[] n : names)
			if (n[0].equals(oid))
				return n[1];
		// An unknown OID is returned as it is.
		return oid;
	}

	static Vector listExtensions(CertExtensions extensions) {
		return extensions.list;
	}

	/** Gives PKCS #12 entries, which hold their certificate in certificate, a holder and subject too. */
	static void prepareCertEntries(Vector entries) {
		for (Object o : entries) {
			CertEntry e = (CertEntry) o;
			// Only entries with a certificate but no holder are changed; entries that already have
			// a holder keep their subject.
			if (e.holder == null && e.certificate != null) {
				e.holder = e.certificate;
				e.subject = formatName(e.holder.x509.tbs.subject.name);
			}
		}
	}

	/**
	 * A PFX holding one key entry under alias: the PKCS #8 key blob of info, the certificate
	 * (the blob, or info's when there is none) and the chain (CertificateBlob items), protected
	 * with the password. The key comes as it is, so the key type, size and usage are not used.
	 */
	static byte[] createKeyStore(String alias, int keyType, String password, int keyLength, int publicExponent, CertificateBlob certificate,
		CertificateInfo info, Vector chain, int keyUsage, String keyProfile, String certProfile) throws Exception {
		if (info == null || info.getKeyBlob() == null)
			throw new ArchiveException(291, "No private key to write.");
		KeyInfo ki = new KeyInfo();
		loadKeyInfo(ki, 0, info.getKeyBlob());
		Vector<Certificate> certs = new Vector<Certificate>();
		// The leaf certificate comes first, followed by the chain in its given order.
		certs.add(toX509Certificate(certificate != null ? certificate.getEncoded() : info.getEncoded()));
		for (int i = 0; chain != null && i < chain.size(); i++)
			certs.add(toX509Certificate(((CertificateBlob) chain.get(i)).getEncoded()));
		// A null password protects the store with an empty one.
		char[] pw = (password == null ? "" : password).toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		// load(null, null) starts an empty in-memory store.
		ks.load(null, null);
		ks.setKeyEntry(alias, ki.privateKey, pw, certs.toArray(new Certificate[0]));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// One password protects both the key entry and the whole store.
		ks.store(out, pw);
		return out.toByteArray();
	}
}
