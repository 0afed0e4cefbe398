package RensaTo;

/** Marker for an item of data held at a place in a larger whole. */
public interface DataItem {
}
