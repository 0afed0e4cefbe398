package RensaTo;

/** DISTINCT over the arguments of an aggregate: COUNT(DISTINCT x). */
public class DistinctFunction extends FunctionNode {
	public DistinctFunction(FunctionCall call, SqlNode parent) {
		super(call, null, parent);
	}
}
