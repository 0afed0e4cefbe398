package RensaTo;

/**
 * The plain data of a ContentInfo: an OCTET STRING.
 */
class DataContent extends OctetStringValue {
}
