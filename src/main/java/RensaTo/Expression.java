package RensaTo;

/**
 * Base of the expression model. By default an expression is neither a literal nor constant nor
 * an aggregate, and clone is a shallow copy.
 */
public abstract class Expression implements Cloneable {

	public boolean isLiteral() {
		return false;
	}

	/** The literal value, or null when the expression is no literal. */
	public Literal getLiteral() {
		return null;
	}

	public boolean isConstant() {
		return false;
	}

	/** The value of a constant expression, or null. */
	public Literal getConstantValue() {
		return isConstant() ? getLiteral() : null;
	}

	public boolean isAggregate() {
		return false;
	}

	public void accept(ExpressionVisitor visitor) throws Exception {
		visitor.visit(this);
	}

	public void validate() throws Exception {
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
