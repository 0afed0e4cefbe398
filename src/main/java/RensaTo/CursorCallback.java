package RensaTo;

/** The cursor listener as the query resolver names it. */
public interface CursorCallback extends CursorListener {
}
