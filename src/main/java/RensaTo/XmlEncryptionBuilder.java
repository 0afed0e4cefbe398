/*
 * Reads an EncryptedData or EncryptedKey XML element into public fields: its Id, Type and
 * MimeType, the encryption, digest and MGF algorithms, OAEP parameters, KeyInfo, cipher value and,
 * for keys, the referenced data ids. build selects the root path from the isEncryptedKey flag and
 * reads each part with a lenient XmlReader. reset clears everything and is run by the constructor,
 * and clone copies values into a new instance.
 */
package RensaTo;

/** Reads the contents of an <EncryptedData> or <EncryptedKey> element,
 *  including its CipherData and its <KeyInfo>
 */

class XmlEncryptionBuilder extends XmlSection implements Cloneable
{
  public TextBuffer id = new TextBuffer();
  public TextBuffer digestMethod = new TextBuffer();
  public TextBuffer encryptionMethod = new TextBuffer();
  public TextBuffer type = new TextBuffer();
  public KeyInfo keyInfo = new KeyInfo();
  public TextBuffer cipherValue = new TextBuffer();
  public TextBuffer mimeType = new TextBuffer();
  public TextBuffer mgf = new TextBuffer();
  public TextBuffer oaepParams = new TextBuffer();
  public StringList referenceUris = new StringList();
  public TextBuffer carriedKeyName = new TextBuffer();

  /**
   * Set by build, and decides which root element paths are read.
   */
  public boolean encryptedKey = false;

  public XmlEncryptionBuilder()
  {
    reset();
  }

  /**
   * carriedKeyName is cleared here even though build never fills it.
   */
  @Override
  public void reset()
  {
    id.clear();
    encryptionMethod.clear();
    digestMethod.clear();
    type.clear();
    mimeType.clear();
    cipherValue.clear();
    carriedKeyName.clear();

    keyInfo.reset();
    mgf.clear();
    oaepParams.clear();

    referenceUris.clear();
    encryptedKey = false;
  }

  /**
   * Call reset first when reusing an instance: build never clears referenceUris, so new URIs are
   * appended after older ones.
   */
  public void build(String xml, boolean isEncryptedKey)
  {
    this.encryptedKey = isEncryptedKey;

    // Root path template that formatPath combines with each child suffix.
    TextBuffer path = new TextBuffer();
    if (isEncryptedKey)
      path.set("/EncryptedKey{0}");
    else
      path.set("/EncryptedData{0}");

    XmlReader xmlReader = new XmlReader(null, new Object());
    xmlReader.setLenient( true );
    xmlReader.load( xml );

    readAttribute(xmlReader, formatPath(path.get(), ""), "Id", id);
    readAttribute(xmlReader, formatPath(path.get(), ""), "Type", type);
    // MimeType is read only for EncryptedData; digest, MGF and OAEP values only for EncryptedKey.
    if (!isEncryptedKey)
      readAttribute(xmlReader, formatPath(path.get(), ""), "MimeType", mimeType);

    readAttribute(xmlReader, formatPath(path.get(), "/EncryptionMethod"), "Algorithm", encryptionMethod);

    if (isEncryptedKey)
    {
      readAttribute(xmlReader, formatPath(path.get(), "/EncryptionMethod/DigestMethod"), "Algorithm", digestMethod);
      readAttribute(xmlReader, formatPath(path.get(), "/EncryptionMethod/MGF"), "Algorithm", mgf);
      readText(xmlReader, formatPath(path.get(), "/EncryptionMethod/OAEPparams"), oaepParams);
    }

    // KeyInfo reads its own children under the same root path.
    keyInfo.read(null, xmlReader, xml, formatPath(path.get(), ""), null, false);
    readText(xmlReader, formatPath(path.get(), "/CipherData/CipherValue"), cipherValue);

    // The reference list is read only when at least one DataReference exists, and only for keys.
    if (isEncryptedKey && xmlReader.exists("/EncryptedKey/ReferenceList/DataReference"))
    {
      xmlReader.select("/EncryptedKey/ReferenceList");

      int rcount = xmlReader.childCount();
      for (int i = 0; i < rcount; i++)
      {
        TextBuffer dataRefUri = new TextBuffer();
        // Children are addressed by a 1-based index, hence i + 1.
        readAttribute(xmlReader, formatIndexedPath("/EncryptedKey/ReferenceList/[{0}]", i + 1), "URI", dataRefUri);

        if (dataRefUri.length() > 0)
        {
          // A same-document reference such as "#data1" is stored as "data1", and an empty URI is
          // skipped.
          if (dataRefUri.charAt(0) == '#')
            dataRefUri.removeLeading(1);

          referenceUris.add(dataRefUri.get());
        }
      }
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // The constructor's reset gives a cleared base, so only the values copied below carry over.
    XmlEncryptionBuilder xeb = new XmlEncryptionBuilder();

    xeb.id.set(id.get());
    xeb.encryptionMethod.set(encryptionMethod.get());
    xeb.digestMethod.set(digestMethod.get());
    xeb.mgf.set(mgf.get());
    xeb.oaepParams.set(oaepParams.get());
    xeb.type.set(type.get());
    xeb.mimeType.set(mimeType.get());
    xeb.cipherValue.set(cipherValue.get());

    for (int i = 0; i < referenceUris.size(); i++)
      xeb.referenceUris.add(referenceUris.get(i));

    xeb.carriedKeyName.set(carriedKeyName.get());
    xeb.encryptedKey = encryptedKey;

    // copy key info data
    xeb.keyInfo.keyName.set(keyInfo.keyName.get());
    // Only the KeyInfo fields listed here and hasKeyValue are copied into the clone's KeyInfo.
    xeb.keyInfo.modulus.set(keyInfo.modulus.get());
    xeb.keyInfo.exponent.set(keyInfo.exponent.get());
    xeb.keyInfo.certificate.set(keyInfo.certificate.get());
    xeb.keyInfo.issuerName.set(keyInfo.issuerName.get());
    xeb.keyInfo.serialNumber.set(keyInfo.serialNumber.get());
    xeb.keyInfo.subjectName.set(keyInfo.subjectName.get());
    xeb.keyInfo.subjectKeyId.set(keyInfo.subjectKeyId.get());
    xeb.keyInfo.retrievalUri.set(keyInfo.retrievalUri.get());
    xeb.keyInfo.hasKeyValue = keyInfo.hasKeyValue;

    return xeb;
  }

}
