package RensaTo;

/** A list of expressions or columns of a statement. */
public class ExpressionList<T> extends ItemList<T> {
}
