package RensaTo;

/** A computed value in a select list, with its alias. */
public class ExpressionColumn extends ColumnOperand {
	private final ExpressionValue expression;
	private final Expression value;
	private final String collation;
	private final String dataType;

	public ExpressionColumn(String alias, ExpressionValue expression) {
		super(alias, alias, alias != null);
		this.expression = expression;
		this.value = expression;
		this.collation = null;
		this.dataType = null;
	}

	/** Any value with its alias, a collation and a data type (each may be null). */
	public ExpressionColumn(Expression value, String alias, String collation, String dataType) {
		super(alias, alias, alias != null);
		this.expression = value instanceof ExpressionValue ? (ExpressionValue) value : null;
		this.value = value;
		this.collation = collation;
		this.dataType = dataType;
	}

	public String getCollation() {
		return collation;
	}

	public String getDataType() {
		return dataType;
	}

	@Override
	public Expression getExpression() {
		return value;
	}
}
