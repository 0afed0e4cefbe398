package RensaTo;

/** A computed value, such as arithmetic, as opposed to a column, literal or condition. */
public abstract class ExpressionValue extends Expression {
}
