package RensaTo;

/**
 * PKCS #12 KeyBag: a plain PrivateKeyInfo.
 */
class KeyBag extends PrivateKeyInfo {
}
