package RensaTo;

/**
 * AlgorithmIdentifier: OID and parameters. A new one has NULL parameters; a decoded one has
 * null when the parameters are absent.
 */
class AlgorithmIdentifier extends Asn1Element {
	OidElement algorithm = new OidElement();
	Asn1Element parameters = new Asn1Element();

	AlgorithmIdentifier() {
		tag = 0x30;
		parameters.tag = 5;
	}

	@Override
	protected void decodeValue() {
		parameters = new Asn1Element();
		decodeFields(algorithm, parameters);
		if (!parameters.decoded)
			parameters = null;
	}

	@Override
	void write(DerWriter writer) {
		writeFields(writer, algorithm, parameters);
	}
}
