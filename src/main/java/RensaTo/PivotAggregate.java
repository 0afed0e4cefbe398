package RensaTo;

/** The aggregate of a PIVOT. */
public class PivotAggregate extends AggregateFunction {
	public PivotAggregate(FunctionCall call, SqlNode parent) {
		super(call, parent);
	}
}
