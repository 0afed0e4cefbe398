package RensaTo;

/** Called by Expression.accept with the expression visited. */
public interface ExpressionVisitor {
	void visit(Expression expression) throws Exception;
}
