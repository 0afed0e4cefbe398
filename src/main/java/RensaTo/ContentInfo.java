package RensaTo;

/**
 * PKCS #7 ContentInfo: the content type and, under [0], plain data or encrypted data.
 */
class ContentInfo extends Asn1Element {
	OidElement contentType = new OidElement();
	TaggedElement content = new TaggedElement();

	ContentInfo() {
		tag = 0x30;
	}

	@Override
	protected void decodeValue() {
		int p = contentType.decode(super.content, 0);
		if (contentType.id.equals("1.2.840.113549.1.7.1"))
			content.inner = new DataContent();
		else if (contentType.id.equals("1.2.840.113549.1.7.6"))
			content.inner = new EncryptedDataContent();
		content.decode(super.content, p);
	}
}
