package RensaTo;

import java.util.List;

/**
 * Returns the row number of the current row.
 */
final class RowNumberFunction extends BuiltinFunction
{
	private WindowSpec window;

	public RowNumberFunction(FunctionCall functionCall, List<Expression> args)
	{
		super(functionCall, "_ROW_NUMBER_", args);
	}

	@Override
	public Object evaluate(Row row, StatementContext ctx) throws Exception
	{
		// The row must be a NumberedRow; any other row type throws ClassCastException.
		return ((NumberedRow)row).getRowNumber();
	}
}
