/*
 * Loads certificates and at most one key pair from PEM text, SSH2 public keys, XML key values,
 * encrypted or plain key info, or BCFKS data into an in-memory list of certificate entries, then
 * answers lookups over that list. load stores the password and type and hands the bytes to
 * parseStoreData, which dispatches on the numeric store type; key text goes through parseKeyString
 * and parsePemKey, and XML through the recursive parseXmlKeys. If a load yields a private key but
 * no certificate, a self-signed certificate is added so lookups still find an entry.
 * findCertificateEntry chooses an entry by thumbprint, issuer and serial, or subject, remembers
 * its encoding for getX509Certificate and, for BCFKS stores, switches the key pair to that alias,
 * so lookups must follow load. encodeOpenSshKeyWith is a separate static path that writes a key in
 * the OpenSSH private key format, using deriveBcryptKey for the cipher key and IV.
 */
package RensaTo;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Certificate and key store loaded from PEM, SSH, XML, DER or BCFKS data.
 */
public class CertificateStore extends SecurityBase implements KeyStoreInterface {

	/**
	 * CryptoKey Information
	 */
	protected CryptoKey keyPair = null;
	/**
	 * Provider name.
	 */
	protected String provider = "";
	/**
	 * Entries in the certificate store.
	 */
	protected Vector certEntries = new Vector();
	/**
	 * Alias.
	 */
	protected String alias = "";
	/**
	 * StoreType.
	 */
	protected int storeType = 0;
	/**
	 * CertStore data.
	 */
	protected byte[] certData = emptyBytes;
	/**
	 * Password.
	 */
	protected String password = "";
	/**
	 * Cached public key data.
	 */
	protected byte[] publicKeyData = emptyBytes;
	/**
	 * Certificate data for certificate resulting from the last operation.
	 */
	protected byte[] certificateData = emptyBytes;
	/**
	 * Private key attributes.
	 */
	protected Hashtable attributes = new Hashtable();
	/**
	 * Set only for store types 20 and 21; when present, findCertificateEntry selects the found
	 * subject as alias in it and takes the key pair and attributes from that alias.
	 */
	private BcfksStore bcfksStore = null;

	/**
	 * CertificateStore Constructor
	 */
	protected CertificateStore() {
		super(new Object());
	}


	/**
	 * Loads store data of the given type.
	 *
	 * @param type Store type.
	 * @param input Store data.
	 * @param pass Password for the store.
	 */
	@Override
	public void load(int type, byte[] input, String pass) {
		// password and storeType are set before parsing because parseStoreData reads the password
		// field to decrypt keys and to label unlabeled PEM blocks. Nothing is cleared first, so a
		// second load appends to certEntries and keeps the earlier keyPair unless the new data
		// sets one.
		password = pass;
		storeType = type;
		// certData keeps a copy of the raw input; parsing then works on the caller's array, and
		// the base64 types replace only the local reference inside parseStoreData.
		certData = StringUtil2.cloneBytes(input);
		parseStoreData(type, input);
	}

	@Override
	public void reset() {
	}


	/**
	 * Parse certificate data.
	 *
	 * @param type Type of encoded certificate data (PEM, DER, etc.).
	 * @param input Certificate/key data to parse.
	 */
	private void parseStoreData(int type, byte[] input) {
		// Turns the bytes into text, undoes base64 for the types that need it, then either walks
		// PEM blocks or runs the branch for the store type, and finally adds a self-signed
		// certificate when a private key arrived without one.
		String inStr = StringUtil2.readText(input);

		// Check if store is in a base64 format
		if ((type == 6) || (type == 8) || (type == 13) || (type == 14) ||
			(type == 16) || (type == 18) || (type == 20)) {
			// Types 6, 8, 13, 14, 16, 18 and 20 arrive as base64; afterwards input holds the
			// decoded bytes for the binary branches and inStr their text form for the pattern
			// checks.
			input = CryptoUtil.base64Decode(inStr);
			inStr = StringUtil2.toText(input);
		}

		// Empty text returns at once, adding no entry, no key and no self-signed certificate.
		if (StringUtil2.isNullOrEmpty(inStr)) {
			return;
		}

		// These store types are not parsed as PEM text
		boolean skipPem = false;
		if (type == 14 || type == 15 || type == 16 || type == 17 ||
			type == 18 || type == 19 || type == 20 || type == 21) {
			skipPem = true;
		}

		//Check if store is raw base64
		if (!skipPem && !inStr.contains("\n")) {
			// Text without a newline may be one long base64 line; the decoded text replaces inStr
			// only when the decode is non-empty, otherwise the original text is kept.
			String decodedStr = CryptoUtil.decodeBase64Text(inStr);
			if (decodedStr.length() > 0) {
				inStr = decodedStr;
			}
		}

		// Counts entries before parsing so the final check can tell whether this load added any
		// certificate.
		int entries = certEntries.size();
		PemParser parser;
		if (skipPem) {
			// Types that skip PEM get a parser over empty text rather than the store text, so no
			// PEM block of their data is matched and the per-type branches below handle it.
			parser = (new PemParser("", null));
		} else {
			parser = CryptoUtil.pemPattern.match(inStr);
		}
		if (parser.find()) {
			do {
				String block = parser.group(0);
				String certType = parser.group(3);
				String certAlgo = parser.group(5);
				String publicOrPrivate = parser.group(7);
				String pemHeaders = parser.group(8);
				String certEncoded = parser.group(9);

				// A block without a type label is rejected for types 6 to 9. For types 10 and 13,
				// certAlgo becomes "SSH2 " plus the original group 7 value, for example "SSH2
				// PUBLIC", before publicOrPrivate is overwritten; the label is then PRIVATE when a
				// password was given and PUBLIC otherwise.
				if (certType == null || certType.length() == 0) {
					switch (type) {
						case 6:
						case 7:
						case 8:
						case 9:
							throw new ArchiveException(271, "Cannot open certificate store: public key encoding method is unknown.");
						case 10:
						case 13:
							certAlgo = "SSH2 " + publicOrPrivate;
							break;
					}

					if (password != null && password.length() > 0) {
						publicOrPrivate = "PRIVATE";
					} else {
						publicOrPrivate = "PUBLIC";
					}
				}

				//Check if certificate or private key
				if (certType != null && certType.equalsIgnoreCase("CERTIFICATE")) {
					CertEntry e = new CertEntry();
					// The block body is decoded and wrapped, and the subject is cached in the
					// entry, where getCertificateChain matches it exactly.
					e.holder = wrapCertificate(CryptoUtil.decodePemData(StringUtil2.getBytes(certEncoded)));
					e.subject = getSubjectName(e.holder);
					certEntries.add(e);
				} else {
					// Only PUBLIC blocks store the whole armored block in publicKeyData; once it
					// is non-empty, findCertificateEntry reports this public key instead of any
					// certificate.
					if (StringUtil2.equalsIgnoreCase(publicOrPrivate, "PUBLIC"))
						publicKeyData = StringUtil2.getBytes(block);

					// Each key block replaces keyPair, so with several key blocks the last one
					// parsed is kept.
					keyPair = parseKeyString(certEncoded, password, pemHeaders, publicOrPrivate, certAlgo, provider);
				}
			} while (parser.findNext());
		} else if ((type == 6) || (type == 7)) {
			//Check if store is Certificate
			try {
				CertEntry e = new CertEntry();
				// With no PEM block found, types 6 and 7 treat the whole input as one certificate
				// and turn any decoding failure into error 271 without the cause; types 8 and 9
				// below do the same but keep the cause and report "Invalid certificate."
				e.holder = wrapCertificate(CryptoUtil.decodePemData(input));
				e.subject = getSubjectName(e.holder);
				certEntries.add(e);
			} catch (ArchiveException cex) {
				throw new ArchiveException(271, "Cannot open certificate store: could not read store data.");
			}
		} else if ((type == 8) || (type == 9)) {
			try {
				CertEntry e = new CertEntry();
				e.holder = wrapCertificate(CryptoUtil.decodePemData(input));
				e.subject = getSubjectName(e.holder);
				certEntries.add(e);
			} catch (ArchiveException cex) {
				throw new ArchiveException(cex, 271, "Invalid certificate.");
			}
		} else if ((type == 10) || (type == 13)) {
			// SSH2 public key
			PemParser spcParser = CryptoUtil.ssh2Pattern.match(inStr);
			// When the SSH2 pattern matches, its group 6 becomes the key data; otherwise the
			// whole, possibly base64-decoded, input is used. Both paths parse as "SSH2 PUBLIC"
			// with an empty password.
			if (spcParser.find()) {
				input = StringUtil2.toBytes(spcParser.group(6));
			}

			publicKeyData = input;
			keyPair = parsePemKey(publicKeyData, "", "", "PUBLIC", "SSH2 PUBLIC", provider);
		} else if ((type == 16) || (type == 17)) {
			//Check if store is XML
			if ((inStr.indexOf("DSAKeyValue") < 0) && (inStr.indexOf("RSAKeyValue") < 0) && (inStr.indexOf("X509Data") < 0)) {
				throw new ArchiveException(271, "Cannot open certificate store: XML encoding method is unknown.");
			}
			XmlParser x = new XmlParser(null, new Object());
			x.setStrict(true);
			x.parse(inStr);
			Vector keyHolder = new Vector();
			// parseXmlKeys adds certificates straight into certEntries and keys into keyHolder;
			// provider travels in its parameter named pass.
			parseXmlKeys(x.root, provider, certEntries, keyHolder);
			if ((certEntries.size() <= 0) && (keyHolder.size() <= 0)) {
				throw new ArchiveException(271, "Cannot open certificate store: XML encoding method is unknown.");
			}

			if (keyHolder.size() > 0) {
				// Only the first key found in document order becomes keyPair.
				keyPair = (CryptoKey) keyHolder.get(0);
			}
		} else if ((type == 14) || (type == 15)) {
			KeyInfo ki = new KeyInfo();
			// Types 14 and 15 read the key info with the store password; types 18 and 19 below
			// read it without one.
			CryptoUtil.readEncryptedKeyInfo(ki, inStr, password);
			keyPair = CryptoUtil.createKey(ki, provider);
		} else if ((type == 18) || (type == 19)) {
			KeyInfo ki = new KeyInfo();
			CryptoUtil.readKeyInfo(ki, inStr);
			// The key info's attributes replace the current table, which getAttributes then
			// returns.
			attributes = ki.attributes;
			if (!ki.hasPrivateKey()) {
				// Only a public-only key info is exported as a "PUBLIC KEY" PEM into
				// publicKeyData, so lookups report that key; a key info with a private part
				// instead gets a self-signed certificate below.
				publicKeyData = StringUtil2.toPem(StringUtil2.asBytes(CryptoUtil.exportPublicKey(ki)), "PUBLIC KEY");
			}
			keyPair = CryptoUtil.createKey(ki, provider);
		} else if (type == 22) {
			throw new ArchiveException(702, "PKCS#11 store type is not supported in Java");
		} else if (type == 20 || type == 21) {
			try {
				bcfksStore = new BcfksStore();
				// A null key info after loading throws inside the try, so it and any loading
				// failure surface as the same error 271. Each stored certificate is then copied
				// into certEntries with its subject.
				bcfksStore.load(input, password);
				if (bcfksStore.getKeyInfo() == null) {
					throw new ArchiveException("Invalid BCFKS certificate data");
				}
				Vector bcfksCerts = bcfksStore.getCertificates();
				for (int i = 0; i < bcfksCerts.size(); i++) {
					BcfksEntry ce = (BcfksEntry) bcfksCerts.get(i);
					CertEntry certEntry = new CertEntry();
					certEntry.holder = ce.certificate;
					certEntry.subject = getSubjectName(ce.certificate);
					certEntries.add(certEntry);
				}
			} catch (ArchiveException aex) {
				throw new ArchiveException(271, "Cannot open certificate store: Invalid BCFKS certificate data.");
			}
		} else {
			// Every type not handled above, such as an unlabeled PEM type with no match, ends here
			// with error 271.
			throw new ArchiveException(271, "Cannot open certificate store: could not read store data.");
		}

		//check if cert store has a keyPair and needs a selfsigned certificate created
		if (certEntries.size() == entries && keyPair != null && keyPair.getPrivateKey() != null) {
			CertEntry self = new CertEntry();
			self.holder = createSelfSignedCert(keyPair);
			StringUtil2.validate(encodeCertificate(self.holder));
			self.subject = getSubjectName(self.holder);
			self.selfSigned = true;
			certEntries.add(self);
		}
	}

	/**
	 * Create self signed Certificate
	 *
	 * @param ckey Key to certify
	 * @return Holder of the new certificate
	 */
	private static CertHolder createSelfSignedCert(CryptoKey ckey) {
		// The key is loaded into a KeyInfo and certified under subject "CN=pem_key_" plus a new
		// id, so each generated subject differs; a CertException is rethrown as an
		// ArchiveException.
		CertHolder ch = new CertHolder();
		KeyInfo ki = new KeyInfo();
		CryptoUtil.loadKey(ki, ckey);
		try {
			ch.x509 = CryptoUtil.createCertificate(ki, "CN=pem_key_" + (StringUtil2.newId()), 1, 0, 365, null, null, "SHA1");
		} catch (CertException cex) {
			throw new ArchiveException(cex);
		}
		return ch;
	}

	/**
	 * Wrap encoded certificate data in a CertHolder
	 *
	 * @param encodedCert Encoded certificate
	 * @return Holder of the certificate
	 */
	private static CertHolder wrapCertificate(byte[] encodedCert) {
		CertHolder ch = new CertHolder();
		// Decoding errors propagate to the caller, and parseStoreData rewraps them for the
		// certificate store types.
		ch.decode(encodedCert);
		return ch;
	}

	private static void parseXmlKeys(XmlElement info, String pass, Vector certHolder, Vector keyHolder) {
		// Walks the XML tree depth first. X509Data, RSAKeyValue and DSAKeyValue elements are
		// handled and their children are not searched further, while any other element is
		// descended into, so values nested at any depth under other elements are found.
		if (info == null) return;

		//Check if X509Data
		if (info.isNamed("X509Data")) {
			XmlElement certData = info.getChild("X509Certificate");
			if (certData != null) {
				CertEntry newEntry = new CertEntry();
				// The X509Certificate text is base64 decoded; an X509Data without that child adds
				// nothing.
				newEntry.holder = wrapCertificate(StringUtil2.base64Decode(certData.getText()));
				newEntry.subject = getSubjectName(newEntry.holder);
				certHolder.add(newEntry);
			}
		}
		//Check if RSAKeyValue
		else if (info.isNamed("RSAKeyValue")) {
			KeyInfo ki = new KeyInfo();
			ki.algorithm = 1;
			// Children are matched by name; unknown names are ignored and missing ones leave their
			// KeyInfo field unset, so createKey receives whatever subset was present.
			for (int i = 0; i < info.getChildCount(); i++) {
				XmlElement e = info.getChildAt(i);
				if (e.isNamed("Modulus")) {
					ki.rsa.modulus = StringUtil2.base64Decode(e.getText());
				} else if (e.isNamed("Exponent")) {
					ki.rsa.exponent = StringUtil2.base64Decode(e.getText());
				} else if (e.isNamed("D")) {
					ki.rsa.privateExponent = StringUtil2.base64Decode(e.getText());
				} else if (e.isNamed("P")) {
					ki.rsa.p = StringUtil2.base64Decode(e.getText());
				} else if (e.isNamed("Q")) {
					ki.rsa.q = StringUtil2.base64Decode(e.getText());
				} else if (e.isNamed("InverseQ")) {
					ki.rsa.inverseQ = StringUtil2.base64Decode(e.getText());
				}
			}
			keyHolder.add(CryptoUtil.createKey(ki, pass));
		}
		//Check if DSAKeyValue
		else if (info.isNamed("DSAKeyValue")) {
			KeyInfo ki = new KeyInfo();
			ki.algorithm = 2;
			// Same pattern as the RSA loop, filling the DSA fields P, Q, G, Y and X.
			for (int i = 0; i < info.getChildCount(); i++) {
				XmlElement e = info.getChildAt(i);
				if (e.isNamed("P")) {
					ki.dsa.p = StringUtil2.base64Decode(e.getText());
				} else if (e.isNamed("Q")) {
					ki.dsa.q = StringUtil2.base64Decode(e.getText());
				} else if (e.isNamed("G")) {
					ki.dsa.g = StringUtil2.base64Decode(e.getText());
				} else if (e.isNamed("Y")) {
					ki.dsa.y = StringUtil2.base64Decode(e.getText());
				} else if (e.isNamed("X")) {
					ki.dsa.x = StringUtil2.base64Decode(e.getText());
				}
			}
			keyHolder.add((CryptoUtil.createKey(ki, pass)));
		} else {
			for (int i = 0; i < info.getChildCount(); i++) {
				parseXmlKeys(info.getChildAt(i), pass, certHolder, keyHolder);
			}
		}
	}

	/**
	 * Arguments reach parsePemKey in this order. The caller's group 8 becomes headers, which are
	 * scanned for DEK-Info. PUBLIC or PRIVATE becomes publicOrPrivate, and the caller's group 5
	 * becomes certKeyType.
	 */
	private static CryptoKey parseKeyString(String keyData, String pass, String headers, String publicOrPrivate, String certKeyType, String provider) {
		return parsePemKey(StringUtil2.getBytes(keyData), pass, headers, publicOrPrivate, certKeyType, provider);

	}

	private static CryptoKey parsePemKey(byte[] keyData, String pass, String headers, String publicOrPrivate, String certKeyType, String provider) {
		// Reads DEK-Info from the headers first, then picks a reader by certKeyType and the
		// private flag; a null key from createKey ends in error 271.
		String headerName = "", headerValue = "";
		byte[] salt = null;
		String cipherName = null;
		boolean privateKey = publicOrPrivate != null && publicOrPrivate.equalsIgnoreCase("PRIVATE");

		//Get Enc and IV
		String algoName = null;
		int index = 0;
		KeyInfo ki = new KeyInfo();
		if (headers != null && headers.length() > 0) {
			// Each pass reads a header name up to the colon, skips colons and spaces, then reads
			// the value to the end of the line. For "DEK-Info: AES-128-CBC,00112233" the name is
			// "DEK-Info" and the value "AES-128-CBC,00112233".
			while (headers.indexOf(':', index) > 0) {
				headerName = "";
				headerValue = "";
				while (headers.charAt(index) != ':') headerName += headers.charAt(index++);

				while (headers.charAt(index) == ':' || headers.charAt(index) == ' ') index++;

				while (headers.charAt(index) != '\r' && headers.charAt(index) != '\n') {
					// A backslash directly before a line break skips past the next LF, so the
					// value continues on the following line without the backslash.
					if (headers.charAt(index) == '\\' && headers.length() > index + 1 && (headers.charAt(index + 1) == '\n' || headers.charAt(index + 1) == '\r')) {
						while (headers.charAt(index) != '\n') index++;
						index++;
					}
					headerValue += headers.charAt(index++);
				}

				// Skip to the end of the line
				while (headers.charAt(index) == ' ' || headers.charAt(index) == '\r' || headers.charAt(index) != '\n') index++;

				index++;

				headerName = headerName.trim();
				headerValue = headerValue.trim();

				// The first comma field becomes cipherName and the second is hex decoded into
				// salt, both passed to decryptPem; every other header is read and discarded.
				if (headerName.equalsIgnoreCase("DEK-Info")) {
					String[] vals = StringUtil2.split(headerValue, ",", true);
					cipherName = vals[0];
					salt = StringUtil2.decodeHex(8, StringUtil2.getBytes(vals[1]));
				}
			}
		}

		CryptoKey ckey;

		// SSH2 types are checked before the private flag, so they are parsed the same way whether
		// publicOrPrivate says PUBLIC or PRIVATE.
		if (certKeyType.equalsIgnoreCase("SSH2 ENCRYPTED PRIVATE")) {
			CryptoUtil.readSsh2EncryptedKey(ki, keyData, pass);
			ckey = CryptoUtil.createKey(ki, provider);
		} else if (certKeyType.equalsIgnoreCase("SSH2 PUBLIC")) {
			CryptoUtil.readSsh2PublicKey(ki, keyData);
			ckey = CryptoUtil.createKey(ki, provider);
		} else if (privateKey) {
			byte[] pemdata = CryptoUtil.decodePemData(keyData);
			// Without DEK-Info, PRIVATE and ENCRYPTED PRIVATE labels go to readPkcs8Key, which
			// gets the encrypted flag only for ENCRYPTED PRIVATE.
			if (cipherName == null && salt == null && (certKeyType.equalsIgnoreCase("ENCRYPTED PRIVATE") || certKeyType.equalsIgnoreCase("PRIVATE"))) {
				CryptoUtil.readPkcs8Key(ki, pemdata, false, certKeyType.equalsIgnoreCase("ENCRYPTED PRIVATE"), pass);
				ckey = CryptoUtil.createKey(ki, provider);
			} else if (certKeyType.equalsIgnoreCase("OPENSSH PRIVATE")) {
				ckey = parseOpenSshKey(pemdata, pass, provider);
			} else {
				// Remaining private labels go through decryptPem with cipherName and salt, both
				// null when no DEK-Info was seen, then readPrivateKey with the code chosen below;
				// a label other than RSA, DSA or EC PRIVATE passes 0.
				byte[] pemData = CryptoUtil.decryptPem(pemdata, pass, cipherName, salt, false);

				int keyAlgo = 0;
				if (certKeyType.equalsIgnoreCase("RSA PRIVATE")) {
					keyAlgo = 1;
				} else if (certKeyType.equalsIgnoreCase("DSA PRIVATE")) {
					keyAlgo = 2;
				} else if (certKeyType.equalsIgnoreCase("EC PRIVATE")) {
					keyAlgo = 3;
				}
				try {
					CryptoUtil.readPrivateKey(ki, keyAlgo, pemData);
				} catch (ArchiveException aex) {
					throw new ArchiveException(280, "Error decoding key: Password was incorrect.");
				}
				ckey = CryptoUtil.createKey(ki, provider);

			}
		} else {
			//Certificate is public key data
			String keyString = "";
			// The raw key bytes are re-armored with a label matching certKeyType and handed to
			// readPublicKey; an unlisted type leaves keyString empty.
			if (certKeyType.equalsIgnoreCase("RSA PUBLIC")) {
				keyString = StringUtil2.toText(StringUtil2.pemEncode(keyData, "RSA PUBLIC KEY"));
			} else if (certKeyType.equalsIgnoreCase("DSA PUBLIC")) {
				keyString = StringUtil2.toText(StringUtil2.pemEncode(keyData, "DSA PUBLIC KEY"));
			} else if (certKeyType.equalsIgnoreCase("EC PUBLIC")) {
				keyString = StringUtil2.toText(StringUtil2.pemEncode(keyData, "EC PUBLIC KEY"));
			} else if (certKeyType.equalsIgnoreCase("PUBLIC")) {
				keyString = StringUtil2.toText(StringUtil2.pemEncode(keyData, "PUBLIC KEY"));
			}

			CryptoUtil.readPublicKey(ki, keyString);
			ckey = CryptoUtil.createKey(ki, provider);
		}
		if (ckey != null)
			return ckey;

		throw new ArchiveException(271, "Cannot open certificate store: the private key format is unknown.");
	}

	/*
	 * This property stores supplemental attributes for a private key.
	 */
	@Override
	public Hashtable getAttributes() {
		// Returns the field itself, not a copy; types 18 and 19 replace it during load, and BCFKS
		// lookups replace it in findCertificateEntry.
		return attributes;
	}

	/**
	 * Derives the cipher key and IV for an OpenSSH private key.
	 *
	 * @param pass Password to derive the key from
	 * @param kdfName Key derivation function name; only "bcrypt" is handled
	 * @param salt Salt bytes
	 * @param rounds Number of rounds
	 * @param key Receives the cipher key
	 * @param iv Receives the cipher IV
	 */
	static void deriveBcryptKey(String pass, String kdfName, byte[] salt, int rounds, byte[] key, byte[] iv) throws CertException {
		// FIPS compliance mode rejects the call before any work.
		if (ConfigBase.useFipsCompliantApi) {
			throw new CertException("OpenSSH formatted keys are not supported in FIPS compliance mode.");
		}

		//Only implemented for bcrypt
		if (StringUtil2.equalsIgnoreCase(kdfName, "bcrypt")) {
			// Only bcrypt fills key and iv; any other name returns with both untouched. cdata
			// holds 48 bytes: 32 for the key and 16 for the IV.
			byte[] cdata = new byte[48];
			byte[] tmp = new byte[32];
			byte[] sout = new byte[32];

			int chunkSize = cdata.length;
			// With 48 output bytes and 32-byte blocks, stride = (48 + 31) / 32 = 2 and csize = (48
			// + 1) / 2 = 24, so two blocks each supply 24 bytes.
			int stride = (chunkSize + tmp.length - 1) / tmp.length;
			int csize = (chunkSize + stride - 1) / stride;

			chunkSize = cdata.length;

			Digest sha512 = CryptoFactory.createDigest("sha512");
			sha512.reset();
			byte[] pwdBytes = StringUtil2.getBytes(pass);
			sha512.update(pwdBytes, 0, pwdBytes.length);
			// The password is hashed once with SHA-512, and that digest is the first bcryptHash
			// input for every block and round.
			byte[] salt1 = CryptoFactory.doFinal(sha512);

			byte[] salt2 = new byte[salt.length + 4];

			ArrayUtil.copy(salt, 0, salt2, 0, salt.length);

			int block = 1;
			while (chunkSize > 0) {

				// append block number to salt and do first iteration
				salt2[salt.length] = (byte) ((block & 0xff000000) >> 24);
				salt2[salt.length + 1] = (byte) ((block & 0x00ff0000) >> 16);
				salt2[salt.length + 2] = (byte) ((block & 0x0000ff00) >> 8);
				salt2[salt.length + 3] = (byte) (block & 0x000000ff);

				sha512.reset();
				sha512.update(salt2, 0, salt2.length);
				byte[] sout1 = CryptoFactory.doFinal(sha512);

				// The first round feeds the password digest and the SHA-512 of salt plus counter
				// to bcryptHash, writing 32 bytes into tmp.
				HmacUtil.bcryptHash(salt1, sout1, tmp);

				// copy first iteration into output
				System.arraycopy(tmp, 0, sout, 0, sout.length);

				// do whole number of iterations
				for (int i = 1; i < rounds; i++) {
					sha512.reset();
					sha512.update(sout, 0, sout.length);
					byte[] sout2 = CryptoFactory.doFinal(sha512);

					HmacUtil.bcryptHash(salt1, sout2, sout);

					// xor this into the result
					for (int idx = 0; idx < sout.length; idx++) tmp[idx] ^= sout[idx];
				}

				// copy in striped order to the output
				int todo = csize > chunkSize ? chunkSize : csize;

				// Bytes are spread with the stride: block 1 fills positions 0, 2, ..., 46 and
				// block 2 fills 1, 3, ..., 47, while chunkSize drops 48, 24, 0 and ends the loop.
				for (int idx = 0; idx < todo; idx++) {
					int pos = idx * stride + (block - 1);
					if (pos >= cdata.length) {
						csize = idx;
						break;
					}
					cdata[pos] = tmp[idx];
				}

				chunkSize -= csize;
				++block;
			}

			// The key comes from the start of cdata and the IV from offset 32, so key may be at
			// most 48 bytes and iv at most 16 or arraycopy throws; encodeOpenSshKeyWith passes 32
			// and 16, using all 48.
			System.arraycopy(cdata, 0, key, 0, key.length);
			System.arraycopy(cdata, 32, iv, 0, iv.length);
		}
	}

	private static CryptoKey parseOpenSshKey(byte[] privKey, String pass, String provider) {
		KeyInfo ki = new KeyInfo();
		CryptoUtil.readOpenSshKey(ki, privKey, pass);
		return CryptoUtil.createKey(ki, provider);
	}

	/**
	 * Encode a key in the OpenSSH format
	 *
	 * @param cryptokey Public/Private key pair to encode
	 * @param password Password to encode the key with
	 * @param comment Comment stored with the key
	 * @return Key encoded in the OpenSSH format
	 */
	public static byte[] encodeOpenSshKey(CryptoKey cryptokey, String password, String comment) {
		// Uses aes256-cbc with 16 key derivation rounds.
		return encodeOpenSshKeyWith(cryptokey, password, comment, "aes256-cbc", 16);
	}

	public static byte[] encodeOpenSshKeyWith(CryptoKey cryptokey, String password, String comment, String cipherName, int keyDerivationRounds) {
		String kdfOpt = "bcrypt";
		// Rounds of zero or less become 16. An empty password writes an unencrypted key with
		// cipher and KDF "none"; an empty cipher name means aes256-cbc, and any other name fails
		// with error 283.
		if (keyDerivationRounds <= 0) keyDerivationRounds = 16;
		if (StringUtil2.isNullOrEmpty(password)) {
			cipherName = "none";
			kdfOpt = "none";
		} else if (StringUtil2.isNullOrEmpty(cipherName)) {
			cipherName = "aes256-cbc";
		} else if (!StringUtil2.equalsIgnoreCase(cipherName, "aes256-cbc")) {
			throw new ArchiveException(283, "Cannot encode certificate: unsupported encryption algorithm " + cipherName);
		}
		byte[] cipherKey = new byte[32];
		byte[] cipherIV = new byte[16];
		int cipherBlockSize = 16;

		PacketBuffer w = new PacketBuffer();
		// The output is the magic text, cipher name, KDF name, KDF options, key count, public key
		// blob and finally the padded private section, each added to w in that order.
		w.writeRaw("openssh-key-v1");
		w.writeString(cipherName);
		w.writeString(kdfOpt);

		try {
			if (StringUtil2.equalsIgnoreCase(kdfOpt, "bcrypt")) {
				//kdf
				byte[] salt = new byte[16];
				// A fresh random 16-byte salt is drawn each call, so the same key and password
				// encode differently every time; salt and rounds are written together as one
				// nested string.
				CryptoFactory.randomBytes(salt);

				deriveBcryptKey(password, kdfOpt, salt, keyDerivationRounds, cipherKey, cipherIV);

				PacketBuffer wKdf = new PacketBuffer();
				wKdf.writeBytes(salt);
				wKdf.writeInt(keyDerivationRounds);
				w.writeBytes(wKdf.toByteArray());
			} else if (StringUtil2.equalsIgnoreCase(kdfOpt, "none")) {
				// With no KDF the options field is an empty string.
				w.writeString("");
			}

			// num keys, our private key is always written as a single key
			w.writeInt(1);

			Random r = new Random();
			// The random check value is written twice at the start of the private section; in the
			// OpenSSH key format a reader compares the pair after decryption.
			int check = r.nextInt();

			PacketBuffer writer = new PacketBuffer();
			PacketBuffer privwriter = new PacketBuffer();

			privwriter.writeInt(check);
			privwriter.writeInt(check);
			int keyType = cryptokey.getAlgorithm();

			// The public blob goes straight into w while privwriter collects the private section.
			// RSA public data is e then n; the private part is n, e, d, the CRT coefficient, p and
			// q.
			if (keyType == 1) {
				RsaPrivateKeyParams orsa = (RsaPrivateKeyParams) cryptokey;

				writer.writeString("ssh-rsa");
				writer.writeBytes(orsa.publicExponent.toByteArray());
				writer.writeBytes(orsa.modulus.toByteArray());
				w.writeBytes(writer.toByteArray());

				privwriter.writeString("ssh-rsa");
				privwriter.writeBytes(orsa.modulus.toByteArray());
				privwriter.writeBytes(orsa.publicExponent.toByteArray());
				privwriter.writeBytes(orsa.privateExponent.toByteArray());
				privwriter.writeBytes(orsa.crtCoefficient.toByteArray());
				privwriter.writeBytes(orsa.primeP.toByteArray());
				privwriter.writeBytes(orsa.primeQ.toByteArray());
			} else if (keyType == 2) {
				writer.writeString("ssh-dss");

				DsaKeyParams odsa = (DsaKeyParams) cryptokey;
				writer.writeBytes(odsa.p.toByteArray());
				writer.writeBytes(odsa.q.toByteArray());
				writer.writeBytes(odsa.g.toByteArray());
				writer.writeBytes(odsa.y.toByteArray());
				w.writeBytes(writer.toByteArray());

				privwriter.writeString("ssh-dss");

				privwriter.writeBytes(odsa.p.toByteArray());
				privwriter.writeBytes(odsa.q.toByteArray());
				privwriter.writeBytes(odsa.g.toByteArray());
				privwriter.writeBytes(odsa.y.toByteArray());
				privwriter.writeBytes(odsa.x.toByteArray());
			} else if (keyType == 3) {
				EcKey oec = (EcKey) cryptokey;
				String keyTypeName;

				// Curve codes 0, 1 and 2 select the names written here; any other code fails with
				// error 283.
				if (oec.curve == 0) {
					keyTypeName = "nistp256";
					writer.writeString("ecdsa-sha2-nistp256");
					privwriter.writeString("ecdsa-sha2-nistp256");
				} else if (oec.curve == 1) {
					keyTypeName = "nistp384";
					writer.writeString("ecdsa-sha2-nistp384");
					privwriter.writeString("ecdsa-sha2-nistp384");
				} else if (oec.curve == 2) {
					keyTypeName = "nistp521";
					writer.writeString("ecdsa-sha2-nistp521");
					privwriter.writeString("ecdsa-sha2-nistp521");
				} else throw new ArchiveException(283, "Unsupported algorithm.");

				EcdsaKey ecKey = new EcdsaKey();
				ecKey.curve = oec.curve;
				// Both coordinates are normalized to the curve's field size before the point is
				// encoded; the same point bytes go into the public blob and the private section,
				// which adds the private scalar.
				ecKey.x = EcdsaKey.normalize(oec.pointX.toByteArray(), ecKey.getFieldSize());
				ecKey.y = EcdsaKey.normalize(oec.pointY.toByteArray(), ecKey.getFieldSize());

				byte[] qData = ecKey.encodePoint(false);

				writer.writeString(keyTypeName);
				writer.writeBytes(qData);
				w.writeBytes(writer.toByteArray());

				privwriter.writeString(keyTypeName);
				privwriter.writeBytes(qData);
				privwriter.writeBytes(oec.privateValue.toByteArray());
			} else if (keyType == 4) {
				EdKey edk = (EdKey) cryptokey;
				byte[] edPub = ((EdPublicKey) edk.getPublicKey()).getKeyBytes();
				// curveType 3 selects ssh-ed25519 and any other value ssh-ed448. The private field
				// holds the private bytes followed by the public bytes, and wedk is appended raw
				// so no extra length prefix wraps it.
				String keyName = edk.curveType == 3 ? "ssh-ed25519" : "ssh-ed448";
				writer.writeString(keyName);
				writer.writeBytes(edPub);
				w.writeBytes(writer.toByteArray());

				byte[] edPriv = ((EdPrivateKey) edk.getPrivateKey()).getKeyBytes();
				PacketBuffer wedk = new PacketBuffer();
				wedk.writeString(keyName);
				wedk.writeBytes(edPub);
				byte[] edPrivData = new byte[edPriv.length + edPub.length];
				System.arraycopy(edPriv, 0, edPrivData, 0, edPriv.length);
				System.arraycopy(edPub, 0, edPrivData, edPriv.length, edPub.length);
				wedk.writeBytes(edPrivData);
				privwriter.writeRawBytes(wedk.toByteArray());
			} else {
				throw new ArchiveException("Unsupported key algorithm.");
			}
			privwriter.writeString(comment);

			// Pad private key
			int residue = privwriter.size() % cipherBlockSize;
			int padSize = cipherBlockSize - residue;
			byte[] pad = new byte[padSize];

			for (int i = 0; i < padSize; i++) pad[i] = (byte) (i + 1);
			privwriter.writeRawBytes(pad);
			byte[] buf = privwriter.toByteArray();

			// Encrypt the private key segment
			if (StringUtil2.equalsIgnoreCase(cipherName, "aes256-cbc")) {

				CipherEngine cip = CryptoFactory.createCipher("aes");
				CryptoFactory.setOperation(cip, 1);
				CryptoFactory.setMode(cip, 1);
				CipherInstance instance = cip.init(cipherKey, cipherIV);

				try {
					buf = instance.process(buf, 0, buf.length);
				} catch (Exception ex) {
					// Cipher failures become error 283, and a CertException from key derivation
					// becomes error 271 below.
					throw new ArchiveException(283, ArchiveException.getErrorMessage(ex));
				}
			}

			w.writeBytes(buf);
		} catch (CertException cwex) {
			throw new ArchiveException(271, "Failed to encode OpenSSH private key: " + ArchiveException.getErrorMessage(cwex));
		}
		return w.toByteArray();
	}

	@Override
	public CertificateInfo findCertificate(String certThumbprint) {
		// A thumbprint with empty issuer, serial and key name selects thumbprint search.
		return findCertificateEntry("", "", "", null, certThumbprint);
	}

	@Override
	public CertificateInfo findCertificateByIssuer(String issuerRef, String serialNumber) {
		// Issuer and serial are both needed; if either is empty, the search falls to subject
		// matching with an empty key name.
		return findCertificateEntry(issuerRef, serialNumber, "", null, null);
	}

	@Override
	public CertificateInfo findCertificateByKey(String keyName, byte[] passKey) {
		// A null thumbprint and empty issuer select subject search by keyName, with passKey
		// matched against each entry's encoded bytes.
		return findCertificateEntry("", "", keyName, passKey, null);
	}

	protected CertificateInfo findCertificateEntry(String issuerRef, String serialNumber, String keyName, byte[] passKey, String certThumbprint) {
		CertEntry foundEntry = null;

		// The thumbprint is lowercased once; a non-empty thumbprint wins over the other criteria,
		// then issuer with serial, then subject.
		if (certThumbprint != null)
			certThumbprint = certThumbprint.toLowerCase();

		for (int i = 0; i < certEntries.size(); i++) {
			CertEntry entry = (CertEntry) certEntries.get(i);

			//Search based upon thumbprint
			if (certThumbprint != null && certThumbprint.length() > 0) {
				String thumbprintBytes = "";

				//MD5
				if (certThumbprint.length() == 32) {
					thumbprintBytes = entry.md5Thumbprint();
				}
				//SHA1
				else if (certThumbprint.length() == 40) {
					thumbprintBytes = entry.sha1Thumbprint();
				}
				//SHA256
				else if (certThumbprint.length() == 64) {
					thumbprintBytes = entry.sha256Thumbprint();
				} else
					throw new ArchiveException(272, "Unsupported thumbprint hash algorithm.");

				// The comparison is exact, so the entry's thumbprint text must match the
				// lowercased input character for character.
				if (thumbprintBytes.equals(certThumbprint)) {
					foundEntry = entry;
					break;
				}
			}
			//Otherwise search based on Issuer
			else if (issuerRef.length() > 0 && serialNumber.length() > 0) {
				String issuerName = getIssuerName(entry.holder);
				String serialHex = getSerialNumberHex(entry.holder);

				// The issuer must match exactly and the serial ignoring case; there is no break,
				// so the last matching entry wins.
				if (issuerName.equals(issuerRef) && serialHex.toUpperCase().equals(serialNumber.toUpperCase())) {
					foundEntry = entry;
				}
			}
			//Or search based upon subject
			else {
				String subjectName = getSubjectName(entry.holder);

				// "*" takes the first entry; an exact subject or common name match, both ignoring
				// case, also stops the search.
				if (keyName.equals("*")) {
					foundEntry = entry;
					break;
				} else if (StringUtil2.equalsIgnoreCase(subjectName, keyName)) {
					foundEntry = entry;
					break;
				}
				//If can't find, try matching just the CN field
				else if (StringUtil2.equalsIgnoreCase(CryptoUtil.getCommonName(subjectName), CryptoUtil.getCommonName(keyName))) {
					foundEntry = entry;
					break;
				}
				//Try a partial match
				else if (foundEntry == null &&
					(subjectName.toLowerCase().indexOf(keyName.toLowerCase()) > -1 ||
						CryptoUtil.getCommonName(subjectName).toLowerCase().indexOf(CryptoUtil.getCommonName(keyName.toLowerCase())) > -1)) {
					// A substring match of subject or common name is kept only if nothing was
					// found yet and does not stop the loop, so a later exact or common name match
					// still replaces it.
					foundEntry = entry;
				}
				// passKey equal to an entry's encoded certificate replaces any earlier partial
				// match.
				if (StringUtil2.bytesEqual(passKey, encodeCertificate(entry.holder))) {
					foundEntry = entry;
				}
			}
		}

		CertificateInfo result;
		// Cached public key data takes precedence over any matched certificate; the result
		// describes the key, with its algorithm code mapped to a name as in getPublicKeyPem.
		if (publicKeyData != null && publicKeyData.length > 0) {
			result = new CertificateInfo();

			result.setEncoded(publicKeyData);

			if (keyPair.getAlgorithm() == 1)
				result.setPublicKeyAlgorithm("RSA");
			else if (keyPair.getAlgorithm() == 2)
				result.setPublicKeyAlgorithm("DSA");
			else if (keyPair.getAlgorithm() == 3)
				result.setPublicKeyAlgorithm("ECC");
			else if (keyPair.getAlgorithm() == 4)
				result.setPublicKeyAlgorithm("EdDSA");

			byte[] publicKey = emptyBytes;

			// Data that does not look like PEM goes to decodePemData and PEM text to
			// decodePemBlock; the thumbprints are then hashes of the public key bytes, not of a
			// certificate.
			if (!CryptoUtil.pemPattern.match(StringUtil2.asText(publicKeyData)).find()) {
				publicKey = CryptoUtil.decodePemData(publicKeyData);
			} else
				publicKey = CryptoUtil.decodePemBlock(publicKeyData);

			result.setThumbprintMD5(CryptoUtil.hashHex("MD5", publicKey));
			result.setThumbprintSHA1(CryptoUtil.hashHex("SHA1", publicKey));
			result.setThumbprintSHA256(CryptoUtil.hashHex("SHA256", publicKey));

			if (keyPair != null)
				result.setKeyBlob(keyPair.getKeyBlob());
		} else if (foundEntry != null) {
			// The alias becomes the entry's subject; for BCFKS stores that alias is selected and
			// keyPair and attributes are replaced, so getPrivateKey and getAttributes follow the
			// last lookup.
			alias = getSubjectName(foundEntry.holder);
			if (bcfksStore != null) {
				bcfksStore.selectAlias(alias);
				keyPair = CryptoUtil.createKey(bcfksStore.getKeyInfo(), provider);
				attributes = bcfksStore.getKeyInfo().attributes;
			}
			byte[] encodedCertData = encodeCertificate(foundEntry.holder);
			result = new CertificateInfo();
			result.setEncoded(encodedCertData);
			result.setEffectiveDate(getNotBefore(foundEntry.holder));
			result.setExpirationDate(getNotAfter(foundEntry.holder));
			result.setExtensions(getExtensions(foundEntry.holder));
			result.setIssuer(getIssuerName(foundEntry.holder));
			result.setIssuerCanonical(getIssuerNameCanonical(foundEntry.holder));
			result.setSubject(foundEntry.subject);
			result.setPublicKeyAlgorithm(getKeyAlgorithmName(foundEntry.holder));
			result.setKeySize(getKeySize(foundEntry.holder));
			result.setSerialNumber(getSerialNumberHex(foundEntry.holder));
			result.setSignatureAlgorithm(getSignatureAlgorithm(foundEntry.holder));
			result.setStoreAlias(alias);
			result.setSubjectCanonical(getSubjectNameCanonical(foundEntry.holder));
			// These thumbprints are hashes of the whole encoded certificate.
			result.setThumbprintMD5(CryptoUtil.hashHex("MD5", encodedCertData));
			result.setThumbprintSHA1(CryptoUtil.hashHex("SHA1", encodedCertData));
			result.setThumbprintSHA256(CryptoUtil.hashHex("SHA256", encodedCertData));
			result.setVersion(getVersion(foundEntry.holder));
			result.setRawData(foundEntry.rawData);
			result.setSelfSigned(foundEntry.selfSigned);
		} else if (keyPair != null) {
			// A key with no matching certificate gives an empty info object instead of an error.
			result = new CertificateInfo();
		} else {
			throw new ArchiveException(272, "Cannot find specified certificate.");
		}

		// The encoding of this result is remembered for getX509Certificate.
		this.certificateData = result.getEncoded();
		return result;
	}

	@Override
	public void deleteKey(String certAlias) {
		// Always throws error 702.
		throw new ArchiveException(702, "Not implemented.");
	}

	protected byte[] encodeCertificate(CertHolder cert) {
		return StringUtil2.cloneBytes(cert.getEncoded());
	}

	protected String getNotBefore(CertHolder cert) {
		// Both validity dates are formatted with the pattern dd-MMM-yyyy HH:mm:ss.
		return DateUtil.format(CryptoUtil.toDate(cert.x509.tbs.validity.notBefore.value, cert.x509.tbs.validity.notBefore.type), "dd-MMM-yyyy HH:mm:ss");
	}

	protected String getNotAfter(CertHolder cert) {
		return DateUtil.format(CryptoUtil.toDate(cert.x509.tbs.validity.notAfter.value, cert.x509.tbs.validity.notAfter.type), "dd-MMM-yyyy HH:mm:ss");
	}

	protected Vector getExtensions(CertHolder cert) {
		// A certificate without extensions yields an empty Vector.
		if (cert.x509.tbs.extensions.present) {
			CertExtensions ce = new CertExtensions();
			ce.decode(cert.x509.tbs.extensions.data);
			return CryptoUtil.listExtensions(ce);
		}
		return new Vector();
	}

	protected String getIssuerName(CertHolder cert) {
		return CryptoUtil.formatName(cert.x509.tbs.issuer.name);
	}

	protected String getIssuerNameCanonical(CertHolder cert) {
		return CryptoUtil.formatDistinguishedName(cert.x509.tbs.issuer.name, true);
	}

	protected static String getKeyAlgorithmOid(CertHolder cert) {
		return CryptoUtil.getKeyAlgorithmOid(cert.x509.tbs.publicKeyInfo);
	}

	protected String getKeyAlgorithmName(CertHolder cert) {
		return CryptoUtil.getKeyAlgorithmName(cert.x509.tbs.publicKeyInfo);
	}

	protected int getKeySize(CertHolder cert) {
		return CryptoUtil.getKeySize(cert.x509.tbs.publicKeyInfo);
	}

	protected String getSerialNumberHex(CertHolder cert) {
		byte[] serialBytes = cert.x509.tbs.serialNumber.bytes;
		// The serial is read as an unsigned number and left-padded to two hex digits per byte;
		// bytes 00 0A give "A", padded to "000A".
		String serialHex = new BigInteger(1, serialBytes).toString(16).toUpperCase();
		for (int cnt = serialHex.length(); cnt < serialBytes.length * 2; cnt++)
			serialHex = "0" + serialHex;
		return serialHex;
	}

	protected String getSignatureAlgorithm(CertHolder cert) {
		return CryptoUtil.getSignatureAlgorithmName(cert.x509.signatureAlgorithm.algorithm.oid);
	}

	protected static String getSubjectName(CertHolder cert) {
		return CryptoUtil.formatName(cert.x509.tbs.subject.name);
	}

	protected static String getSubjectNameCanonical(CertHolder cert) {
		return CryptoUtil.formatDistinguishedName(cert.x509.tbs.subject.name, true);
	}

	protected String getVersion(CertHolder cert) {
		// X.509 version numbers 0, 1 and 2 map to V1, V2 and V3; any other value gives an empty
		// string.
		switch (((Asn1Version) cert.x509.tbs.version.value).number) {
			case 0:
				return "V1";
			case 1:
				return "V2";
			case 2:
				return "V3";
		}

		return "";
	}

	@Override
	public PrivateKey getPrivateKey(String alias) {
		// The alias is ignored; the single key pair answers every alias.
		if (keyPair != null)
			return keyPair.getPrivateKey();
		else
			return null;
	}

	@Override
	public PublicKey getPublicKey(String alias, byte[] encoded) {
		// A loaded key pair wins over the certificates; only without one are entries searched.
		if (keyPair != null)
			return keyPair.getPublicKey();

		CertEntry foundEntry = null;

		for (int i = 0; i < certEntries.size(); i++) {
			CertEntry entry = (CertEntry) certEntries.get(i);

			//Search based on subject
			if (alias.equals("*")) {
				// "*" matches every entry, so the last entry is kept; exact subject matches are
				// case-sensitive and a later one overwrites an earlier one, while a substring
				// match counts only if nothing was found yet.
				foundEntry = entry;
			} else if (getSubjectName(entry.holder).equals(alias)) {
				foundEntry = entry;
			}
			//If can't find, try partial match
			else if (foundEntry == null &&
				getSubjectName(entry.holder).indexOf(alias) > -1) {
				foundEntry = entry;
			}
			// Matching encoded bytes override any subject match.
			if (StringUtil2.bytesEqual(encoded, encodeCertificate(entry.holder)))
				foundEntry = entry;
		}

		// Null when no certificate matches.
		return foundEntry == null ? null : toPublicKey(foundEntry.holder);
	}

	protected PublicKey toPublicKey(CertHolder cert) {
		if (cert == null)
			return null;

		// The public key is built from the certificate's subject public key info.
		return CryptoUtil.toPublicKey(cert.x509.tbs.publicKeyInfo);
	}

	@Override
	public String getPublicKeyPem(String alias, byte[] encoded) {
		CertEntry foundEntry = null;
		for (int i = 0; i < certEntries.size(); i++) {
			CertEntry entry = (CertEntry) certEntries.get(i);

			//Search based on subject
			if (alias.equals("*")) {
				foundEntry = entry;
			} else if (getSubjectName(entry.holder).equals(alias)) {
				foundEntry = entry;
			}
			//If can't find, try partial match
			else if (foundEntry == null &&
				getSubjectName(entry.holder).indexOf(alias) > -1) {
				foundEntry = entry;
			}
			if (StringUtil2.bytesEqual(encoded, encodeCertificate(entry.holder)))
				foundEntry = entry;
		}

		byte[] keyData = emptyBytes;

		PublicKey ckey = null;
		String header = "";
		// Unlike getPublicKey, a matching certificate is preferred over the key pair; with
		// neither, the PEM wraps empty key data.
		if (foundEntry != null && foundEntry.holder != null) {
			ckey = toPublicKey(foundEntry.holder);
		} else if (keyPair != null) {
			ckey = keyPair.getPublicKey();

			if (keyPair.getAlgorithm() == 1)
				header = "RSA";
			else if (keyPair.getAlgorithm() == 2)
				header = "DSA";
			else if (keyPair.getAlgorithm() == 3)
				header = "ECC";
			else if (keyPair.getAlgorithm() == 4)
				header = "EdDSA";
		}

		if (ckey != null)
			keyData = ckey.getEncoded();

		return StringUtil2.toText(StringUtil2.pemEncode(keyData, "PUBLIC KEY"));
	}

	@Override
	public String getPrivateKeyPem(String alias) {
		try {
			if (keyPair == null)
				return null;

			PrivateKey pkey = keyPair.getPrivateKey();
			byte[] encodedPkey = emptyBytes;

			if (pkey != null) {
				// A null private key gives a PEM with empty content, and any exception while
				// reading it gives null.
				encodedPkey = pkey.getEncoded();
			}

			return StringUtil2.toText(StringUtil2.pemEncode(encodedPkey, "PRIVATE KEY"));
		} catch (Exception ex) {
			// The private key could not be read
			return null;
		}
	}

	@Override
	public boolean hasPrivateKey(String alias) {
		try {
			// The alias is ignored; only the single key pair is checked.
			if (keyPair == null)
				return false;

			// access the private key
			return keyPair.getPrivateKey() != null;
		} catch (Exception ex) {
			// The private key could not be read
			return false;
		}
	}

	@Override
	public String getPrivateKeyAlias(String certAlias) {
		return "";
	}

	@Override
	public int getKeyType() {
		// Returns -1 for certificates without a key, 0 for an empty store, otherwise the key
		// pair's algorithm code.
		if (keyPair == null) {
			if (certEntries.size() > 0)
				return -1;
			else
				return 0;
		} else
			return keyPair.getAlgorithm();
	}

	@Override
	public CertificateBlob[] getCertificateChain(String subjectRef) {
		Vector certChain = new Vector();
		CertHolder holder = null;

		for (int i = 0; i < certEntries.size(); i++) {
			CertEntry entry = (CertEntry) certEntries.get(i);
			// The last entry whose cached subject equals subjectRef exactly is used, else the
			// first entry; an empty store returns an empty array.
			if (entry.subject.equals(subjectRef))
				holder = entry.holder;
		}

		if (holder == null) {
			if (certEntries.size() > 0)
				holder = ((CertEntry) certEntries.get(0)).holder;
		}

		if (holder != null) {
			// The chosen certificate comes first, followed by its issuers in order as buildChain
			// finds them.
			certChain.add(new CertificateBlob(StringUtil2.pemEncode(encodeCertificate(holder), "CERTIFICATE")));
			buildChain(holder, certChain);
		}

		return (CertificateBlob[]) certChain.toArray(new CertificateBlob[0]);
	}

	//Build certificate chain for specified certificate
	private void buildChain(CertHolder certHolder, Vector certChain) {
		String subjectName = getSubjectName(certHolder);
		String issuerName = getIssuerName(certHolder);

		// A certificate whose subject equals its issuer ends the chain.
		if (subjectName.equals(issuerName))
			return;

		for (int i = 0; i < certEntries.size(); i++) {
			CertEntry entry = (CertEntry) certEntries.get(i);

			// Entries whose subject equals the issuer are candidates; the first whose signature
			// verifies is added and followed, and a CertException just moves on to the next
			// candidate.
			if (issuerName.equals(getSubjectName(entry.holder))) {
				//We may have found the right certificate
				CertificateBlob cert = new CertificateBlob(StringUtil2.pemEncode(encodeCertificate(entry.holder), "CERTIFICATE"));
				try {
					if (CryptoUtil.isSignedBy(certHolder.x509, cert)) {
						certChain.add(cert);

						//Now recursively build
						buildChain(entry.holder, certChain);
						return;
					}
				} catch (CertException csuex) {
					// Not the issuing certificate; keep searching
				}
			}
		}
	}

	@Override
	public void enumerateCertificates(CertificateCallback callback) throws Exception {
		for (int i = 0; i < certEntries.size(); i++) {
			CertEntry entry = (CertEntry) certEntries.get(i);
			CertHolder holder = entry.holder;
			// Every entry is reported in store order with its PEM encoding, subject, issuer and
			// serial, passing false as the last argument.
			callback.onCertificate(
				StringUtil2.pemEncode(encodeCertificate(holder), "CERTIFICATE"),
				getSubjectName(holder),
				getIssuerName(holder),
				getSerialNumberHex(holder),
				false
			);
		}
	}

	@Override
	public Certificate[] getX509CertificateChain(String subjectRef) {
		CertificateBlob[] certs = getCertificateChain(subjectRef);

		Certificate[] chainCerts = new Certificate[certs.length];
		for (int i = 0; i < certs.length; i++) {
			// Each PEM blob from getCertificateChain is turned into a certificate in the same
			// order.
			chainCerts[i] = CryptoUtil.toX509Certificate(certs[i].getEncoded());
		}

		return chainCerts;
	}

	@Override
	public void setKeyEntry(String alias, Certificate cert, PrivateKey key, String keyPassword, Certificate[] chainCertificates) {
		throw new ArchiveException(702, "Functionality not available");
	}

	@Override
	public void setKeyEntryExtended(String alias, int keyType, int keyUsage, int keyOptions, CertificateBlob certificate, CertificateInfo privateKey, Vector certificateChain, String password, int providerLength, String provider, String signatureSubjectRef) {
		throw new ArchiveException(702, "Functionality not available");
	}

	@Override
	public X509Certificate getX509Certificate() {
		// Null until a findCertificate lookup has stored non-empty encoded data.
		if (certificateData != null && certificateData.length > 0)
			return CryptoUtil.toX509Certificate(certificateData);
		else
			return null;
	}

	@Override
	public void setX509Certificate(X509Certificate cert) {
		throw new ArchiveException(702, "Functionality not available");
	}
}
