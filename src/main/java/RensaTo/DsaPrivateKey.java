package RensaTo;

/**
 * DSA private key x: an INTEGER.
 */
class DsaPrivateKey extends IntegerElement {
}
