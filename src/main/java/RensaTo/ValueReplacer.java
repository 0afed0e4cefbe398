package RensaTo;

/**
 * Replaces an expression whose value is known before the query runs (a constant that is no
 * literal, such as NOT TRUE) by its value.
 */
public class ValueReplacer implements Rewriter {
	public boolean matches(Expression expression, Expression parent) {
		return expression != null && !expression.isLiteral() && expression.isConstant() && expression.getConstantValue() != null
				&& expression.getConstantValue().getType() != LiteralType.NULL;
	}

	public Expression replacement(Expression expression, Expression parent) {
		return new LiteralExpression(expression.getConstantValue());
	}
}
