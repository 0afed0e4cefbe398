package RensaTo;

/**
 * An unary expression wrapper for the use of the 'NOT' operator
 */
public final class NotExpression
        extends Condition
{
    private final Expression expression;

    public NotExpression(Expression expression)
    {
        this.expression = expression;
    }

    @Override
    public boolean isUnary()
    {
        return true;
    }

    @Override
    public void validate() throws Exception
    {
        // Only Condition operands are validated. Other expressions pass unchecked.
        if (expression instanceof Condition) {
            ((Condition) expression).validate();
        }
        // Otherwise do nothing
    }

    @Override
    public boolean isConstant()
    {
        return expression.isConstant();
    }

    @Override
    public Literal getConstantValue()
    {
        if (expression.isConstant()) {
            Literal literal = expression.getConstantValue();
            // Only boolean constants are inverted. A non-boolean or non-constant operand yields
            // Literal.empty().
            if (LiteralType.BOOLEAN == literal.getType()) {
                // we have a boolean literal so we swap it here
                boolean value = false;
                try {
                    // We know that its a boolean type
                    value = literal.asBoolean(false);
                } catch (Exception e) {
                    // We can never reach here, if we do, just return value as false
                }
                // If reading the boolean throws, value stays false, so the result is TRUE.
                if (value) {
                    return new Literal(LiteralType.BOOLEAN, "FALSE");
                } else {
                    return new Literal(LiteralType.BOOLEAN, "TRUE");
                }
            }
        }

        return Literal.empty();
    }

    @Override
    public void prepare(ExpressionContext context) throws Exception
    {
        if (expression instanceof Condition) {
            ((Condition) expression).prepare(context);
        }
    }

    public Expression getExpression() {
        return expression;
    }

    public Expression getOperand() {
        return expression;
    }

    @Override
    public Object clone() {
        Expression operand = getExpression();
        // Condition operands are deep-cloned. Other operands are shared between the original and
        // the copy.
        if (operand instanceof Condition) {
            operand = (Expression)((Condition)operand).clone();
        }
        return new NotExpression(operand);

    }
}
