/*
 * Walks an expression tree and hands each nested query, whether a subquery or an EXISTS source,
 * back to the parent rewriter with the metadata given at construction. Operands of compound,
 * binary, comparison and NOT expressions, function arguments and column expressions are descended
 * recursively; other expressions are passed over.
 */
package RensaTo;

import java.util.List;

/**
 * Runs its parent rewriter on the queries nested in the expressions it visits: subqueries,
 * EXISTS and derived tables. Errors go to the shared list.
 */
public class ExpressionRewriter extends QueryRewriter implements ExpressionVisitor {
	private final MetadataProvider metadata;

	public ExpressionRewriter(QueryRewriter parent, List<Exception> errors, MetadataProvider metadata) {
		super(parent, errors);
		this.metadata = metadata;
	}

	@Override
	public void rewrite(TableSource query, MetadataProvider data) throws Exception {
		// Delegates to the parent, so nested queries are handled by the parent's rewrite.
		parent.rewrite(query, data);
	}

	public void visit(Expression e) {
		try {
			if (e instanceof SubqueryExpression) rewrite(((SubqueryExpression) e).getSource(), metadata);
			else if (e instanceof ExistsExpression) rewrite(((ExistsExpression) e).getSource(), metadata);
			else if (e instanceof CompoundExpression) for (Expression o : ((CompoundExpression) e).getOperands()) visit(o);
			else if (e instanceof BinaryExpression) visitAll(((BinaryExpression) e).getLeft(), ((BinaryExpression) e).getRight());
			else if (e instanceof ComparisonExpression) visitAll(((ComparisonExpression) e).getLeft(), ((ComparisonExpression) e).getRight());
			else if (e instanceof NotExpression) visit(((NotExpression) e).getOperand());
			else if (e instanceof FunctionCall) for (Expression a : ((FunctionCall) e).getArgs()) visit(a);
			else if (e instanceof Column && ((Column) e).getExpr() != null) visit(((Column) e).getExpr());
		} catch (Exception ex) {
			// Each visit call catches on its own, so a failing subquery is recorded and its
			// sibling operands are still visited; visit itself never throws.
			errors.add(ex);
		}
	}

	private void visitAll(Expression left, Expression right) {
		visit(left);
		visit(right);
	}
}
