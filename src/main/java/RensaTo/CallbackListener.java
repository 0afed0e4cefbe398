package RensaTo;

/** Marker for listeners called back once per parameter or column. */
public interface CallbackListener {
}
