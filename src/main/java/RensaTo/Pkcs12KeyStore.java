/*
 * Reads a PKCS #12 store from bytes or a named file into certificate entries and private-key bags,
 * then answers key and certificate queries from them. load decodes the PFX and walks each content
 * of the authenticated safe, decrypting encrypted contents with the store password. Certificates
 * go to certEntries and keys to keyBags. Keys are decrypted again on each request, and
 * certificates are tied to keys by matching localKeyId hex strings. The password, storeType and
 * certData fields set by load are reused by decryption and by setKeyEntryExtended.
 */
package RensaTo;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Vector;

public class Pkcs12KeyStore extends CertificateStore
{
	/**
	 * Algorithm id of the last key rebuilt or inspected; encodeKeyInfo, getKeyType and
	 * getPrivateKey set it, and getPrivateKeyPem reads it right after encodeKeyInfo.
	 */
	private String keyOid = "";
	/**
	 * Key bags in the order parseKeyBags met them; getKeyType looks only at the first.
	 */
	private Vector keyBags = new Vector();
	/**
	 * When true, an alias matching no localKeyId gets the first key bag instead of null, so
	 * hasPrivateKey is true for every alias once any key is loaded.
	 */
	public boolean useFirstKey = false;

	protected Pkcs12KeyStore()
	{
	}

	protected Pkcs12KeyStore(boolean useFirstKey)
	{
		this.useFirstKey = useFirstKey;
	}

	/**
	 * The password, a copy of the input and storeType are stored before any early return, so
	 * setKeyEntryExtended can write back to the same file or buffer even when nothing was parsed.
	 */
	@Override
	public void load(int storeType, byte[] data, String password)
	{
		this.password = password;
		this.certData = StringUtil2.copyBytes(data);
		this.storeType = storeType;

		// With storeType 2 the bytes are a file name; an unreadable or empty file, like empty
		// in-memory data, returns with nothing loaded.
		if (storeType == 2)
		{
			// Loading from file; the data holds the file name.
			byte[] fileData = CryptoUtil.readFile(StringUtil2.toFilePath(data));

			if (fileData == null || fileData.length == 0)
				return;
			data = fileData;
		}
		else
		{
			if (data.length == 0)
				return;
		}

		// Input that is not DER is first converted with decodeText, so both DER and that text form
		// are accepted.
		if (!StringUtil2.isDerEncoded(data))
			data = StringUtil2.decodeText(1, data);

		try
		{
			readPfx(data);
			CryptoUtil.prepareCertEntries(certEntries);
		}
		catch (ArchiveException ex)
		{
			// Only ArchiveException is rewrapped, keeping the original as cause; other exceptions
			// pass through unchanged.
			throw new ArchiveException(ex, "Cannot open certificate store: Invalid format or the specified password is not correct.");
		}
	}

	/**
	 * If the outer content is not plain data, authSafe stays empty and nothing is added. Inner
	 * contents that are neither plain nor encrypted data are skipped.
	 */
	private void readPfx(byte[] data) throws ArchiveException
	{
		// Load the P12 file.
		Pfx p12Store = new Pfx();
		p12Store.decode(data);

		// Open the authenticated safe.
		AuthenticatedSafe authSafe = new AuthenticatedSafe();

		// Only a plain data content is read here.
		if (p12Store.authSafe.content.inner instanceof DataContent)
			authSafe.decode(p12Store.authSafe.content.inner.value);

		for (int i = 0; i < authSafe.size(); i++)
		{
			// Each element is a ContentInfo holding SafeContents.
			ContentInfo contentInfo = (ContentInfo)authSafe.get(i);

			// Calculate the content section based on the data type.
			if (contentInfo.content.inner instanceof DataContent)
			{
				// Plain SafeContents.
				parseKeyBags(contentInfo.content.inner.value);
			}
			else if (contentInfo.content.inner instanceof EncryptedDataContent)
			{
				// Encrypted SafeContents.
				EncryptedDataContent encCert = (EncryptedDataContent)contentInfo.content.inner;
				String oid = encCert.encryptedContentInfo.contentEncryptionAlgorithm.algorithm.id;
				Asn1Element pbeParam = encCert.encryptedContentInfo.contentEncryptionAlgorithm.parameters;
				byte[] encryptedData = encCert.encryptedContentInfo.encryptedContent.value;
				byte[] decryptedData = decryptKey(encryptedData, oid, pbeParam);
				parseKeyBags(decryptedData);
			}
		}
	}

	/**
	 * Certificate bags go to certEntries and encrypted or plain key bags go to keyBags; any other
	 * bag type is ignored.
	 */
	private void parseKeyBags(byte[] data)
	{
		// Create a safe bags container.
		SafeContents safeBags = new SafeContents();
		// Decode the SafeContents object.
		safeBags.decode(data);
		for (int i = 0; i < safeBags.size(); i++)
		{
			SafeBag bag = (SafeBag)safeBags.get(i);
			if (bag.bagValue.inner instanceof CertBag)
			{
				// This is a certificate.
				CertBag certBag = (CertBag)bag.bagValue.inner;
				// Only certificate bags with this type id are decoded; others are dropped.
				if (certBag.certId.id.equals("1.2.840.113549.1.9.22.1"))
				{
					CertHolder cert = new CertHolder();
					cert.decode(certBag.certValue.inner.value);

					// Build the CertEntry object.
					CertEntry certEntry = new CertEntry();
					// The id is kept as hex so enumerateCertificates can match it to a key bag via
					// hasPrivateKey; a missing attribute gives an empty string.
					certEntry.localKeyId = findAttribute(bag.bagAttributes.items, "1.2.840.113549.1.9.21");
					certEntry.friendlyName = findAttribute(bag.bagAttributes.items, "1.2.840.113549.1.9.20");
					certEntry.certificate = cert;
					certEntries.add(certEntry);
				}
			}
			else if (bag.bagValue.inner instanceof EncryptedPrivateKeyInfo)
			{
				// This is an encrypted private key.
				KeyBagEntry storeEntry = new KeyBagEntry();
				storeEntry.localKeyId = findAttribute(bag.bagAttributes.items, "1.2.840.113549.1.9.21");
				storeEntry.friendlyName = findAttribute(bag.bagAttributes.items, "1.2.840.113549.1.9.20");
				// Kept encrypted; each key query decrypts it again.
				storeEntry.encryptedKey = (EncryptedPrivateKeyInfo)bag.bagValue.inner;
				keyBags.add(storeEntry);
			}
			// PKCS8 key bag....
			else if (bag.bagValue.inner instanceof KeyBag)
			{
				// This is a private key.
				KeyBagEntry storeEntry = new KeyBagEntry();
				storeEntry.localKeyId = findAttribute(bag.bagAttributes.items, "1.2.840.113549.1.9.21");
				storeEntry.friendlyName = findAttribute(bag.bagAttributes.items, "1.2.840.113549.1.9.20");
				storeEntry.plainKey = (KeyBag)bag.bagValue.inner;
				keyBags.add(storeEntry);
			}
		}
	}

	/**
	 * Returns the value of the given bag attribute, or an empty string.
	 */
	private String findAttribute(Vector attrs, String attrOid)
	{
		// A matching type whose first value has an unexpected tag does not end the scan, so a
		// later attribute of the same type can still match.
		for (int i = 0; i < attrs.size(); i++)
		{
			Pkcs9Attribute attr = (Pkcs9Attribute)attrs.get(i);
			if (attr.attrType.id.equals(attrOid))
			{
				Asn1Element param = attr.attrValues.get(0);
				byte[] data = param.value;
				if (attrOid.equals("1.2.840.113549.1.9.21") && param.tag == 4)
				{
					// A two-byte id gives a four-character hex string, the form findKeyBag
					// compares aliases against.
					return StringUtil2.encodeHex(data, 0, data.length);
				}
				if (attrOid.equals("1.2.840.113549.1.9.20") && param.tag == 30)
				{
					String name = StringUtil2.decodeString(data, "UTF-16BE");
					// Strip trailing NUL characters.
					while (name.length() > 0 && name.charAt(name.length()-1) == '\0')
						name = name.substring(0, name.length()-1);
					// A name stored with a terminating NUL, such as "ab\0", comes back as "ab".
					return name;
				}
			}
		}
		return "";
	}

	/**
	 * The last entry matching either test wins, so "*" yields the last certificate. The name test
	 * is a substring check on normalized names; the hash test selects an entry regardless of its
	 * name.
	 */
	@Override
	public String getPublicKeyPem(String subjectName, byte[] publicKeyHash)
	{
		int i;
		CertEntry certEntry = null;
		for (i = 0; i < certEntries.size(); i++)
		{
			CertEntry entry = (CertEntry)certEntries.get(i);
			if (subjectName.equals("*"))
				certEntry = entry;
			else if (CryptoUtil.normalizeName(getSubjectName(entry.certificate)).indexOf(CryptoUtil.normalizeName(subjectName)) > -1)
				certEntry = entry;
			byte[] pubKey = encodeCertificate(entry.certificate);
			if (StringUtil2.matches(publicKeyHash, pubKey))
				certEntry = entry;
		}
		// As in CertificateStore, the PEM wraps empty bytes when no certificate matches.
		byte[] publicKey = certEntry == null ? emptyBytes : toPublicKey(certEntry.certificate).getEncoded();
		return StringUtil2.toText(StringUtil2.pemEncode(publicKey, "PUBLIC KEY"));
	}

	/**
	 * Decrypts with the store password. With an empty password, both "" and "\0" are tried, and
	 * the retry result is kept only if it is valid DER. The first failure is thrown when neither
	 * form decrypts.
	 */
	private byte[] decryptKey(byte[] data, String oid, Asn1Element pbeParam)
	{
		byte[] decrypted = null;
		ArchiveException failure = null;
		try
		{
			decrypted = decryptPbe(data, oid, pbeParam);
		}
		catch (ArchiveException ex)
		{
			// Under the wrong empty form, 3DES, RC2 and AES fail on the padding.
			failure = ex;
		}
		// With an empty password, retry with the other empty form if the first attempt failed or
		// its result is not valid DER.
		if ((password.equals("") || password.equals("\0")) && !DerWriter.isValid(decrypted))
		{
			// The field itself is swapped because decryptPbe reads it; the finally block restores
			// it so later calls see the caller's password.
			String saveCertPassword = password;
			try
			{
				password = password.equals("")? "\0" : "";
				byte[] retried = decryptPbe(data, oid, pbeParam);
				// For example, a first attempt with "" failing on padding followed by "\0" giving
				// valid DER returns the retried bytes.
				if (DerWriter.isValid(retried))
				{
					decrypted = retried;
				}
			}
			catch (Exception ex)
			{
				// A failed retry is not an error; the first result or failure stands.
			}
			finally
			{
				password = saveCertPassword;
			}
		}

		if (decrypted == null)
			throw failure;
		return decrypted;
	}

	private byte[] decryptPbe(byte[] data, String oid, Asn1Element pbeParam)
	{
		if (oid.equals("1.2.840.113549.1.5.13"))
		{
			// PBES2 Algorithm.
			DerWriter pbesParam = new DerWriter(pbeParam.value);
			// child(0).child(1) holds the derivation parameters: salt, iteration count and, in its
			// last child, the PRF id. child(1) is the cipher, giving its id and IV.
			DerWriter keyDerParam = pbesParam.child(0).child(1);
			byte[] salt = keyDerParam.getOctets();
			int iterations = keyDerParam.getInt();

			String prfOid = keyDerParam.lastChild().getOid();
			DerWriter cipherParam = pbesParam.child(1);
			String cipherOid = cipherParam.getOid();
			byte[] iv = cipherParam.getOctets();

			// Any other PRF or cipher id throws ArchiveException 271 naming the oid.
			if (prfOid.equals("1.2.840.113549.2.9"))
			{
				// HMAC-SHA-256
				String cipherName = "";
				String hashName = "hmacsha256";

				// AES-128-CBC, AES-256-CBC and DES-EDE3-CBC are supported.
				if (cipherOid.equals("2.16.840.1.101.3.4.1.42"))
					cipherName = "AES-256-CBC";
				else if (cipherOid.equals("2.16.840.1.101.3.4.1.2"))
					cipherName = "AES-128-CBC";
				else if (cipherOid.equals("1.2.840.113549.3.7"))
					cipherName = "DES-EDE3-CBC";
				else
					throw new ArchiveException(271, "Cannot open certificate store: The specified encryption algorithm is not supported for PBES2, oid="+cipherOid);
				return CryptoUtil.decryptPbes2(data, password, cipherName, salt, false, hashName, iterations, iv);
			}
			else
				throw new ArchiveException(271, "Cannot open certificate store: The specified hash algorithm is not supported for PBES2, oid="+prfOid);
		}
		else
		{
			// Regular PKCS #12 content algorithms.
			int keyLen = 0;
			// keyLen is in bits; an oid outside these six leaves it at 0, and the decrypt step
			// then returns an empty array.
			if (oid.equals("1.2.840.113549.1.12.1.1"))
				keyLen = 128; // pbeWithSHAAnd128BitRC4
			else if (oid.equals("1.2.840.113549.1.12.1.2"))
				keyLen = 40; // pbeWithSHAAnd40BitRC4
			else if (oid.equals("1.2.840.113549.1.12.1.3"))
				keyLen = 24*8; // pbeWithSHAAnd3-KeyTripleDES-CBC
			else if (oid.equals("1.2.840.113549.1.12.1.4"))
				keyLen = 128; // pbeWithSHAAnd2-KeyTripleDES-CBC
			else if (oid.equals("1.2.840.113549.1.12.1.5"))
				keyLen = 128; // pbeWithSHAAnd128BitRC2-CBC
			else if (oid.equals("1.2.840.113549.1.12.1.6"))
				keyLen = 40; // pbeWithSHAAnd40BitRC2-CBC

			byte[] paramData = pbeParam.getEncoded();
			// PBE param.
			PbeParameter pbeParams = new PbeParameter();
			pbeParams.decode(paramData);

			// Derive the key and IV from the password.
			Pkcs12KeyGenerator keyGen = new Pkcs12KeyGenerator();
			keyGen.setSalt(pbeParams.salt.value);
			// The PKCS #12 code always uses SHA1 as the hash algorithm.
			keyGen.setHashAlgorithm("SHA1");
			keyGen.setPassword(password);

			try
			{
				// Key bytes are keyLen/8: 3-key triple DES gives 192/8 = 24, 40-bit RC2 gives 5.
				// The IV is 8 bytes, the 3DES and RC2 block size; RC4 does not use it.
				byte[] cryptKey = keyGen.deriveKey(pbeParams.iterationCount.value, keyLen/8);
				byte[] cryptIv = keyGen.deriveIv(pbeParams.iterationCount.value, 8);
				byte[] decrypted = null;

				if (oid.equals("1.2.840.113549.1.12.1.1") ||
					oid.equals("1.2.840.113549.1.12.1.2"))
				{
					// RC4
					if (ConfigBase.useFipsCompliantApi)
					{
						// Thrown inside the try, so it reaches the caller as ArchiveException 271
						// with this as cause.
						throw new CertException("Error decrypting. RC4 is not supported in FIPS compliance mode.");
					}
					decrypted = Rc4.decrypt(data, cryptKey);
				}
				else if (oid.equals("1.2.840.113549.1.12.1.3") ||
					oid.equals("1.2.840.113549.1.12.1.4"))
				{
					// 3DES-CBC
					CipherEngine symEnc = CryptoFactory.createCipher("3des");
					CryptoFactory.setMode(symEnc, 2);
					CryptoFactory.setPadding(symEnc, 1);
					decrypted = symEnc.init(cryptKey, cryptIv).doFinal(data, 0, data.length);
				}
				else if (oid.equals("1.2.840.113549.1.12.1.5") ||
					oid.equals("1.2.840.113549.1.12.1.6"))
				{
					// RC2-CBC
					CipherEngine symEnc = CryptoFactory.createCipher("rc2");
					CryptoFactory.setMode(symEnc, 2);
					CryptoFactory.setPadding(symEnc, 1);
					CryptoFactory.setEffectiveKeyBits(symEnc, keyLen);
					decrypted = symEnc.init(cryptKey, cryptIv).doFinal(data, 0, data.length);
				}
				else
					decrypted = new byte[0];

				return decrypted;
			}
			catch (Exception ex)
			{
				// Any failure here, including a padding error from a wrong password, becomes
				// ArchiveException 271, which decryptKey catches before trying the other empty
				// password.
				throw new ArchiveException(ex, 271, "Cannot open certificate store: The specified password is not correct.");
			}
		}
	}

	@Override
	public void deleteKey(String key)
	{
		throw new ArchiveException(702, "Not implemented.");
	}

	/**
	 * Aliases are compared exactly with each bag's hex localKeyId. Bags lacking that attribute
	 * have an empty id, so an empty alias finds them.
	 */
	private KeyBagEntry findKeyBag(String keyAlias)
	{
		for (int i = 0; i < keyBags.size(); i++)
		{
			KeyBagEntry keyBag = (KeyBagEntry)keyBags.get(i);
			if (keyBag.localKeyId.equals(keyAlias))
				return keyBag;
		}

		// To handle cases where the key-alias does not match the key attribute.
		if (useFirstKey && keyBags.size() > 0)
			return (KeyBagEntry)keyBags.get(0);

		return null;
	}

	/**
	 * Key types outside the five listed return an empty string; any failure, including a wrong
	 * password, becomes ArchiveException 289 without its cause.
	 */
	@Override
	public String getPrivateKeyPem(String key)
	{
		KeyBagEntry keyBag = findKeyBag(key);
		if (keyBag == null)
			throw new ArchiveException(289, "Unable to parse private key");

		try
		{
			byte[] privKey = encodeKeyInfo(keyBag.encryptedKey, keyBag.plainKey);

			if (keyOid.equals("1.2.840.113549.1.1.1") || keyOid.equals("1.2.840.10040.4.1") || keyOid.equals("1.2.840.10045.2.1") || keyOid.equals("1.3.101.112") || keyOid.equals("1.3.101.113"))
			{
				// RSA, DSA, EC or EdDSA key.
				return StringUtil2.formatPem(StringUtil2.toPem(privKey, "PRIVATE KEY"));
			}
			else
			{
				return "";
			}
		}
		catch (Exception ex)
		{
			throw new ArchiveException(289, "Unable to parse private key");
		}
	}

	/**
	 * Decrypts a PKCS #8 key (or takes the plain one) and re-encodes it as PrivateKeyInfo. Sets
	 * keyOid. Returns null for unsupported key types.
	 */
	private byte[] encodeKeyInfo(EncryptedPrivateKeyInfo pkcs8Key, PrivateKeyInfo plainKey)
	{
		// An encrypted key, when present, takes precedence over the plain one.
		byte[] pkcs8Data = plainKey == null ? null : plainKey.encode();
		if (pkcs8Key != null)
		{
			// Decrypt the private key.
			String oid = pkcs8Key.encryptionAlgorithm.algorithm.id;
			Asn1Element pbeParam = pkcs8Key.encryptionAlgorithm.parameters;
			byte[] encryptedData = pkcs8Key.encryptedData.value;
			pkcs8Data = decryptKey(encryptedData, oid, pbeParam);
		}

		// PKCS #8 private key; rebuild it for the key type.
		PrivateKeyInfo pkcs8Info = new PrivateKeyInfo();
		pkcs8Info.decode(pkcs8Data);

		keyOid = pkcs8Info.privateKeyAlgorithm.algorithm.id;
		if (keyOid.equals("1.2.840.113549.1.1.1"))
		{
			// RSA key.
			byte[] pkcs1Data = StringUtil2.copyBytes(pkcs8Info.privateKey.value);
			PrivateKeyInfo rsaKey = new PrivateKeyInfo();
			rsaKey.version.value = 0;
			rsaKey.privateKeyAlgorithm.algorithm.id = keyOid;
			rsaKey.privateKey.value = pkcs1Data;
			return StringUtil2.copyBytes(rsaKey.encode());
		}
		else if (keyOid.equals("1.2.840.10040.4.1"))
		{
			// DSA key.
			byte[] pkcs1Data = StringUtil2.copyBytes(pkcs8Info.privateKey.value);
			PrivateKeyInfo dsaKey = new PrivateKeyInfo();

			dsaKey.version.value = 0;
			dsaKey.privateKeyAlgorithm = pkcs8Info.privateKeyAlgorithm;
			dsaKey.privateKey.value = pkcs1Data;
			return StringUtil2.copyBytes(dsaKey.encode());
		}
		else if (keyOid.equals("1.2.840.10045.2.1"))
		{
			// ECDSA key.
			byte[] pkcs1Data = StringUtil2.copyBytes(pkcs8Info.privateKey.value);
			PrivateKeyInfo ecKey = new PrivateKeyInfo();

			ecKey.version.value = 0;
			ecKey.privateKeyAlgorithm = pkcs8Info.privateKeyAlgorithm;
			ecKey.privateKey.value = pkcs1Data;

			return StringUtil2.copyBytes(ecKey.encode());
		}
		else if (keyOid.equals("1.3.101.112") || keyOid.equals("1.3.101.113"))
		{
			// EdDSA key.
			byte[] pkcs1Data = StringUtil2.copyBytes(pkcs8Info.privateKey.value);
			PrivateKeyInfo ecKey = new PrivateKeyInfo();
			// Version 1 is the form that carries the public key, unlike the version 0 forms above.
			ecKey.version.value = 1;
			ecKey.privateKeyAlgorithm = pkcs8Info.privateKeyAlgorithm;
			ecKey.privateKey.value = pkcs1Data;

			// Compute the public key when it is missing.
			if (pkcs8Info.publicKey == null || pkcs8Info.publicKey.length == 0)
			{
				// The curve comes from the algorithm id, and the inner octet string is unwrapped
				// to the raw private key before the public key is computed and stored tagged.
				EcdsaKey ed = new EcdsaKey();
				ed.setCurve(pkcs8Info.privateKeyAlgorithm.algorithm.id);
				DerWriter dw = new DerWriter(pkcs1Data);
				ed.privateKey = dw.getOctets();
				ed.computePublicKey();
				DerWriter dw2 = new DerWriter();
				dw2.writeTagged(ed.publicKey, 129);
				pkcs8Info.publicKey = dw2.toByteArray();
			}
			ecKey.publicKey = pkcs8Info.publicKey;
			return StringUtil2.copyBytes(ecKey.encode());
		}

		return null;
	}

	@Override
	public boolean hasPrivateKey(String alias)
	{
		KeyBagEntry key = findKeyBag(alias);
		return key != null;
	}

	@Override
	public String getPrivateKeyAlias(String alias)
	{
		KeyBagEntry key = findKeyBag(alias);
		if (key == null )
			return "";
		else
			return key.friendlyName;
	}

	/**
	 * Aliases play no part. Because an encrypted first bag is decrypted here, a wrong password
	 * throws rather than returning -1.
	 */
	@Override
	public int getKeyType()
	{
		// Look at the first private key and indicate its type.
		if (keyBags.size() > 0)
		{
			// PKCS #8 private key.
			KeyBagEntry keyBag = (KeyBagEntry)keyBags.get(0);
			EncryptedPrivateKeyInfo pkcs8Key = keyBag.encryptedKey;
			// A plain key bag is already decoded; an encrypted one is decrypted first.
			PrivateKeyInfo pkcs8Info = keyBag.plainKey;
			if (pkcs8Key != null)
			{
				String oidPkcs8 = pkcs8Key.encryptionAlgorithm.algorithm.id;
				Asn1Element pbeParam = pkcs8Key.encryptionAlgorithm.parameters;
				byte[] encryptedData = pkcs8Key.encryptedData.value;
				byte[] pkcs8Data = decryptKey(encryptedData, oidPkcs8, pbeParam);

				pkcs8Info = new PrivateKeyInfo();
				pkcs8Info.decode(pkcs8Data);
			}

			keyOid = pkcs8Info.privateKeyAlgorithm.algorithm.id;

			if (keyOid.equals("1.2.840.113549.1.1.1"))
				return 1;
			else if (keyOid.equals("1.2.840.10040.4.1"))
				return 2;
			else if (keyOid.equals("1.2.840.10045.2.1"))
				return 3;
			else if (keyOid.equals("1.3.101.112") || keyOid.equals("1.3.101.113"))
				return 4;
		}
		return -1;
	}

	/**
	 * Returns null for unsupported key types; any exception in decryption or key building becomes
	 * ArchiveException 289 without its cause.
	 */
	@Override
	public PrivateKey getPrivateKey(String alias)
	{
		KeyBagEntry keyBag = findKeyBag(alias);
		if (keyBag == null)
			throw new ArchiveException(289, "Unable to parse private key");

		try
		{
			byte[] pkcs8Data = null;
			PrivateKeyInfo pkcs8Info = null;

			// An encrypted key is decrypted and then decoded; a plain key bag is used as it is, and
			// its encoding is what EC and EdDSA keys are built from.
			if (keyBag.encryptedKey != null)
			{
				String oid = keyBag.encryptedKey.encryptionAlgorithm.algorithm.id;
				Asn1Element pbeParam = keyBag.encryptedKey.encryptionAlgorithm.parameters;
				byte[] encryptedData = keyBag.encryptedKey.encryptedData.value;
				pkcs8Data = decryptKey(encryptedData, oid, pbeParam);
			}
			else if (keyBag.plainKey != null)
			{
				pkcs8Info = keyBag.plainKey;
				pkcs8Data = keyBag.plainKey.encode();
			}

			if (pkcs8Info == null)
			{
				pkcs8Info = new PrivateKeyInfo();
				pkcs8Info.decode(pkcs8Data);
			}

			keyOid = pkcs8Info.privateKeyAlgorithm.algorithm.id;
			if (keyOid.equals("1.2.840.113549.1.1.1"))
			{
				// RSA key.
				RsaPrivateKey rsaKey = new RsaPrivateKey();
				rsaKey.decode(pkcs8Info.privateKey.value);
				// BigInteger(1, ...) reads the bytes as unsigned, so a leading byte 0x80 counts as
				// 128 instead of making the number negative.
				BigInteger modulus = new BigInteger(1, rsaKey.modulus.value);
				BigInteger publicExponent = new BigInteger(1, rsaKey.publicExponent.value);
				BigInteger privateExponent = new BigInteger(1, rsaKey.privateExponent.value);
				BigInteger prime1 = new BigInteger(1, rsaKey.prime1.value);
				BigInteger prime2 = new BigInteger(1, rsaKey.prime2.value);
				BigInteger exponent1 = new BigInteger(1, rsaKey.exponent1.value);
				BigInteger exponent2 = new BigInteger(1, rsaKey.exponent2.value);
				BigInteger coefficient = new BigInteger(1, rsaKey.coefficient.value);

				RSAPrivateCrtKeySpec priv = new RSAPrivateCrtKeySpec(modulus, publicExponent, privateExponent, prime1, prime2, exponent1, exponent2, coefficient);
				return CryptoUtil.getKeyFactory("RSA").generatePrivate(priv);
			}
			else if (keyOid.equals("1.2.840.10040.4.1"))
			{
				// DSA key.
				DsaParameters dsaParam = new DsaParameters();
				// p, q and g come from the algorithm parameters; x comes from the private key
				// octets.
				dsaParam.decode(pkcs8Info.privateKeyAlgorithm.parameters.getEncoded());

				DsaPrivateKey dsaKey = new DsaPrivateKey();
				dsaKey.decode(pkcs8Info.privateKey.value);

				BigInteger x = new BigInteger(1, dsaKey.value);
				BigInteger p = new BigInteger(1, dsaParam.p.value);
				BigInteger q = new BigInteger(1, dsaParam.q.value);
				BigInteger g = new BigInteger(1, dsaParam.g.value);
				DSAPrivateKeySpec priv = new DSAPrivateKeySpec(x, p, q, g);
				return CryptoUtil.getKeyFactory("DSA").generatePrivate(priv);
			}
			else if (keyOid.equals("1.2.840.10045.2.1"))
			{
				// ECDSA key.
				KeyInfo keyInfo = new KeyInfo();
				// The codes 3 and 4 match what getKeyType returns for EC and EdDSA; these paths
				// need the full PKCS #8 bytes, which is why pkcs8Data is kept.
				CryptoUtil.loadKeyInfo(keyInfo, 3, pkcs8Data);
				return CryptoUtil.createKeyHandle(keyInfo, provider).getPrivateKey();
			}
			else if (keyOid.equals("1.3.101.112") || keyOid.equals("1.3.101.113"))
			{
				// EdDSA key.
				KeyInfo keyInfo = new KeyInfo();
				CryptoUtil.loadKeyInfo(keyInfo, 4, pkcs8Data);
				return CryptoUtil.createKeyHandle(keyInfo, provider).getPrivateKey();
			}

			return null;
		}
		catch (Exception ex)
		{
			throw new ArchiveException(289, "Unable to parse private key");
		}
	}

	/**
	 * Certificates are reported in load order. With useFirstKey set, every certificate reports a
	 * key once any key bag exists. An exception from the callback ends the loop and propagates.
	 */
	@Override
	public void enumerateCertificates(CertificateCallback callback) throws Exception
	{
		for (int i = 0; i < certEntries.size(); i++)
		{
			CertEntry ce = (CertEntry)certEntries.get(i);
			CertHolder cert = ce.certificate;
			String cd = StringUtil2.toPem(encodeCertificate(cert), "CERTIFICATE");
			String subjectName = getSubjectName(cert);
			String issuerName = getIssuerName(cert);
			String serial = getSerialNumberHex(cert);
			boolean hasPrivateKey = hasPrivateKey(ce.localKeyId);
			callback.onCertificate(cd, subjectName, issuerName, serial, hasPrivateKey);
		}
	}

	/**
	 * Selection matches getPublicKeyPem except that the subject test is a plain case-sensitive
	 * substring check, and no match returns null.
	 */
	@Override
	public PublicKey getPublicKey(String subjectName, byte[] publicKeyHash)
	{
		int i;
		CertEntry cert = null;
		CryptoUtil.prepareCertEntries(certEntries);
		for (i = 0; i < certEntries.size(); i++)
		{
			CertEntry entry = (CertEntry)certEntries.get(i);
			if (subjectName.equals("*"))
				cert = entry;
			else if (getSubjectName(entry.certificate).indexOf(subjectName) > -1)
				cert = entry;
			byte[] pubKey = encodeCertificate(entry.certificate);
			if (StringUtil2.matches(publicKeyHash, pubKey))
				cert = entry;
		}

		if (cert == null)
			return null;
		else
			return toPublicKey(cert.certificate);
	}

	/**
	 * The new store is built with the current password and written where load read from: the file
	 * named by certData for storeType 2, otherwise certData itself. keyBags keeps the old content
	 * until load runs again.
	 */
	@Override
	public void setKeyEntryExtended(String key, int keyAlg, int keyLen, int pubExp, CertificateBlob blob, CertificateInfo certSubject, Vector chain, String signAlg, int keyUsage, String keyProfileId, String certProfileId)
	{
		try
		{
			byte[] keySt = CryptoUtil.createKeyStore(key, keyAlg, password, keyLen, pubExp, blob, certSubject, chain, keyUsage, keyProfileId, certProfileId);
			if (storeType == 2)
			{
				FileOutputStream fs = new FileOutputStream(StringUtil2.toFilePath(certData));
				fs.write(keySt);
				fs.close();
			}
			else
			{
				certData = StringUtil2.copyBytes(keySt);
			}
		}
		catch (Exception ex)
		{
			throw new ArchiveException(291, ArchiveException.messageOf(ex));
		}
	}
}
