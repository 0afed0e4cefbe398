/*
 * Ends the layer chain: looks the operation up in the provider registry, creates that class and
 * runs it with the context.
 */
package RensaTo;

/**
 * The innermost layer: creates the operation class the registry names and runs it.
 */
public class BaseLayer extends ConnectionLayer {
	public BaseLayer(ProviderConnection connection, ConnectionLayer next) {
		super(connection, next);
	}

	@Override
	public void execute(String operation, Context context) throws DataException {
		Class type = BigQueryProviderRegistry.providerClasses.get(operation);
		if (type == null)
			throw new DataException("GoogleBigQuery", "The operation " + operation + " is not registered.");
		DataSource op;
		try {
			// The cast is inside the try, so a registered class that is not a DataSource also ends
			// as this DataException.
			op = (DataSource) Instantiator.create(type);
		} catch (Exception e) {
			throw new DataException("GoogleBigQuery", "Cannot create the operation " + operation + ": " + StringUtils.errorMessage(e), e);
		}
		op.execute(context);
	}
}
