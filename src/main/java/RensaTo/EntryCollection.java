package RensaTo;

/**
 * The entries of a loaded store.
 */
public class EntryCollection {
}
