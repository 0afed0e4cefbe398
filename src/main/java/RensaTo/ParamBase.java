package RensaTo;

/**
 * The shape of a statement parameter: its size, scale, whether it may be null, and its kind.
 */
public class ParamBase {
	protected int size;
	protected int scale;
	protected boolean nullable;
	protected int kind;

	protected void configure(int size, int scale, boolean nullable) {
		this.size = size;
		this.scale = scale;
		this.nullable = nullable;
	}
}
