/*
 * Runs ALTER TABLE as a job. The parsed query comes from the context, and the table's properties
 * give the data project and dataset to a HandlerRegistry. The registry's DML text then becomes the
 * job's Query, with legacy SQL turned off.
 */
package RensaTo;

/**
 * ALTER TABLE: the statement as GoogleBigQueryStatementConverter writes it, run as a query job.
 */
public class AlterTableOperation implements DataSource {
	@Override
	public void execute(Context context) throws DataException {
		Query query = (Query) context.lookup("query");
		Properties props = CreateTableOperation.tableProperties(context, query.getStatement().getTable());
		HandlerRegistry registry = new HandlerRegistry();
		registry.setDataProjectId(props.get("DataProjectId"));
		registry.setDatasetId(props.get("DatasetId"));
		props.set("Query", registry.translateDml((Connection) context.lookup("connection"), context, query));
		props.set("useLegacySql", "false");
		context.fetch(new DmlJobOp(), props);
	}
}
