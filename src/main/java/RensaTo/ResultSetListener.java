package RensaTo;

/**
 * Told of the changes of a result cursor.
 */
public interface ResultSetListener {
}
