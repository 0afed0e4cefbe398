package RensaTo;

/** A computed value, such as arithmetic or a condition, as opposed to a column or literal. */
public abstract class ExpressionValue extends Expression {
}
