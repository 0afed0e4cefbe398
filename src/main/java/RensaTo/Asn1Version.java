package RensaTo;

/**
 * A certificate's version field: 0 is V1, 2 is V3.
 */
class Asn1Version {
	int number;

	Asn1Version(int number) {
		this.number = number;
	}
}
