package RensaTo;

/** A query used as a value: a scalar subquery, or the list of IN (SELECT ...). */
public class SubqueryExpression extends ExpressionValue {
	private final TableSource source;

	public SubqueryExpression(TableSource source) {
		this.source = source;
	}

	public TableSource getSource() {
		return source;
	}
}
