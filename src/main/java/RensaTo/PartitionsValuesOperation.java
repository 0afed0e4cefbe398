package RensaTo;

/**
 * The registry's PARTITIONSVALUES operation: the named service operation googlebigqueryPartitionsValues.
 */
public class PartitionsValuesOperation extends GoogleBigQueryAdoCore {
	@Override
	public void execute(Context context) throws DataException {
		context.getProperties().set("Operation", "googlebigqueryPartitionsValues");
		super.execute(context);
	}
}
