package RensaTo;

/**
 * The registry's TESTCONNECTION operation: reads the first page of the projects the connection
 * sees and returns one row, Success = true; a failure is thrown.
 */
public class TestConnectionOperation implements DataSource {
	@Override
	public void execute(Context context) throws DataException {
		Properties props = GoogleBigQueryAdoCore.prepare(context, true);
		props.set("PerformConnectionTest", "true");
		GoogleBigQueryAdoCore.listProjects(context, props);
		context.newRow().set("Success", "true");
		context.emitRow();
	}
}
