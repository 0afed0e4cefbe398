package RensaTo;

/** An aggregate call (COUNT, SUM, ...); what is inside it is aggregated. */
public class AggregateFunction extends FunctionNode implements LeafItem {
	public AggregateFunction(FunctionCall call, SqlNode parent) {
		super(call, null, parent);
	}

	@Override
	public boolean isAggregate() {
		return true;
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	public boolean isQualified() {
		return StringUtil.equalsIgnoreCase(getName(), FunctionNames.COUNT);
	}
}
