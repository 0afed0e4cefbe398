package RensaTo;

/**
 * left operator right: =, <>, <, <=, >, >=, [NOT] LIKE, [NOT] IN (right is an ExpressionGroup),
 * IS [NOT] (right is the NULL literal); LIKE may have an ESCAPE character, and a quantified
 * comparison its ANY or ALL.
 */
public class ComparisonExpression extends Condition {
	private final Expression left;
	private final ComparisonOperator operator;
	private final Expression right;
	private final String quantifier;
	private final Expression escape;

	public ComparisonExpression(Expression left, ComparisonOperator operator, Expression right) {
		this(left, operator, null, right, null);
	}

	public ComparisonExpression(Expression left, ComparisonOperator operator, String quantifier, Expression right, Expression escape) {
		this.left = left;
		this.operator = operator;
		this.quantifier = quantifier;
		this.right = right;
		this.escape = escape;
	}

	/** The operator given as text (see ComparisonOperator.of); null gives no operator. */
	public ComparisonExpression(Expression left, String operator, Expression right) {
		this(left, operator == null ? null : ComparisonOperator.of(operator), right);
	}

	public Expression getLeft() {
		return left;
	}

	public ComparisonOperator getOperator() {
		return operator;
	}

	public Expression getRight() {
		return right;
	}

	/** ANY or ALL of a quantified comparison, else null. */
	public String getQuantifier() {
		return quantifier;
	}

	/** The ESCAPE character of LIKE, or null. */
	public Expression getEscape() {
		return escape;
	}

	public String getSymbol() {
		return operator.getSymbol();
	}
}
