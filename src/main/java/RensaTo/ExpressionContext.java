package RensaTo;

/** What a condition is prepared against before it is evaluated (see Condition.prepare). */
public class ExpressionContext {
}
