/*
 * Wraps a windowing call as a query node built only through create; getCall exposes the wrapped
 * call.
 */
package RensaTo;

/** A windowing call (TumblingWindow, HoppingWindow, _ROW_NUMBER_). */
public class WindowFunction extends FunctionNode {
	private WindowFunction(FunctionCall call, SqlNode parent) {
		super(call, null, parent);
	}

	public static ItemNode create(FunctionCall call, SqlNode parent) {
		return new WindowFunction(call, parent);
	}

	public FunctionCall getCall() {
		return call;
	}
}
