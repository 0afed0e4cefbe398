package RensaTo;

/**
 * The source of a named table's result.
 */
public interface ResultSource {
}
