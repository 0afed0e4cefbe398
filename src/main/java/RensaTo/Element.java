package RensaTo;

/**
 * Marks the element types of the typed lists.
 */
public interface Element {
}
