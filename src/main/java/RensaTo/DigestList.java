package RensaTo;

/**
 * The digest values of a signature's references, in reference order.
 */
class DigestList extends StringList {
}
