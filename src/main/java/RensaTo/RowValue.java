package RensaTo;

/**
 * A row given as one value.
 */
public class RowValue {
}
