package RensaTo;

/** Replaces the expressions it matches while ConditionRewriter walks an expression tree. */
public interface Rewriter {
	boolean matches(Expression expression, Expression parent);

	Expression replacement(Expression expression, Expression parent);
}
