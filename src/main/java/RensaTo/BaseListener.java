package RensaTo;

/** Marker for listeners that take bulk operation settings. */
public interface BaseListener {
}
