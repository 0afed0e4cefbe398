package RensaTo;

/**
 * The registry's PARTITIONSLIST operation: the named service operation googlebigqueryPartitionsList.
 */
public class PartitionsListOperation extends GoogleBigQueryAdoCore {
	@Override
	public void execute(Context context) throws DataException {
		context.getProperties().set("Operation", "googlebigqueryPartitionsList");
		super.execute(context);
	}
}
