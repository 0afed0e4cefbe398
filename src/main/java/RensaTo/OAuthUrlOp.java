package RensaTo;

/**
 * An operation whose work comes with its own issue; until then it is refused.
 */
public class OAuthUrlOp implements DataSource {
	@Override
	public void execute(Context context) throws DataException {
		throw new DataException("GoogleBigQuery", "The operation OAuthUrlOp is not supported yet.");
	}
}
