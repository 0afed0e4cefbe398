package RensaTo;

/**
 * The outputs of a codec, by stream index.
 */
class OutputList extends ObjectList<OutputProvider> {
}
