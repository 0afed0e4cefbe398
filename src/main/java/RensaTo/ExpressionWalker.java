package RensaTo;

/** Walks an expression tree with a Rewriter (ConditionRewriter does the walk). */
public class ExpressionWalker {
	public static Expression replace(Expression expression, Expression parent, Rewriter rewriter) {
		return ConditionRewriter.rewriteExpression(expression, parent, rewriter);
	}
}
