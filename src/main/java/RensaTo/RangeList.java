package RensaTo;

/**
 * The pack streams of a block: {offset from the archive start, length} pairs.
 */
class RangeList extends ObjectList<long[]> {
}
