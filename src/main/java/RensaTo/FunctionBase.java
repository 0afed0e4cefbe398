package RensaTo;

/**
 * A function of text arguments that describes itself with an info block.
 */
public abstract class FunctionBase implements DescribableFunction {
	public abstract String getDescriptor();

	public abstract String invoke(String[] args) throws DataException;

	public String getDescription() {
		return getDescriptor();
	}
}
