package RensaTo;

/**
 * A registered operation whose work comes with its own issue; until then it is refused.
 */
public class PartitionsListOperation implements DataSource {
	@Override
	public void execute(Context context) throws DataException {
		throw new DataException("GoogleBigQuery", "The operation PartitionsListOperation is not supported yet.");
	}
}
