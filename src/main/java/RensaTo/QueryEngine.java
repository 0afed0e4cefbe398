package RensaTo;

import java.util.HashMap;
import java.util.function.Consumer;

/**
 * Runs statements: makes a statement's context (connection, query, parameters, state store,
 * page provider) and runs its operation through the connection's chain, into an
 * OperationResult that runs the operation again for each further page. The rows of an INSERT
 * into a local t#TEMP table are kept in the connection's store, and a SELECT on its AuditJobs
 * table reads the jobs its audit kept.
 */
public class QueryEngine {
	public PreparedQuery createStatement(Connection connection, int behavior, String sql) {
		return new PreparedQuery(this, connection, behavior, sql);
	}

	public StatementContext execute(PreparedQuery statement, CursorInfo cursor, int capabilities, boolean write) throws Exception {
		Connection connection = statement.getConnection();
		PageProvider pages = new PageProvider();
		OperationResult result = new OperationResult(pages);
		// INSERT INTO t#TEMP stages its rows in the connection's store: no operation runs
		ConnectionHandler stmt = statement.getQuery().getStatement();
		if (stmt != null && stmt.getClass() == InsertStatement.class && QueryUtils.isTempTableName(stmt.getTable().getName())) {
			QueryTranslator.bindParameters(statement.getQuery(), statement.getParameters());
			result.setOutput("@affectedrows", String.valueOf(connection.getBulkRows().stageRows((InsertStatement) stmt)));
			return result;
		}
		// A SELECT on the audit table gives the rows the connection keeps in it, as they are
		if (stmt instanceof SelectStatement && stmt.getTable().getSchema() == null && AuditRecord.AUDIT_TABLE.equalsIgnoreCase(stmt.getTable().getName())) {
			for (String name : AuditRecord.COLUMNS) {
				Properties column = new Properties();
				column.set("@isschema", "true");
				column.set("ColumnName", name);
				result.write(column);
			}
			ResultRows rows = connection.getBulkRows().readRows(stmt.getTable());
			while (rows.next()) {
				Properties row = new Properties();
				for (int i = 0; i < AuditRecord.COLUMNS.length; i++)
					row.set(AuditRecord.COLUMNS[i], rows.getString(i));
				result.write(row);
			}
			return result;
		}
		HashMap<String, Object> objects = new HashMap<>();
		objects.put("connection", connection);
		objects.put("query", statement.getQuery());
		objects.put("parameters", statement.getParameters());
		objects.put("behavior", statement.getBehavior());
		objects.put("statestore", new StateStore());
		objects.put("PAGEPROVIDER", pages);
		Properties base = statement.getProperties();
		if (cursor != null && cursor.maxRows > 0)
			base.set("ReadLimit", String.valueOf(cursor.maxRows));
		String operation = statement.getOperation();
		Consumer<String> run = token -> {
			Properties props = new Properties();
			props.merge(base);
			if (token != null)
				props.set("rows@next", token);
			connection.getChain().execute(operation, new Context(objects, props, null, result));
		};
		run.accept(null);
		result.setPager(run);
		return result;
	}
}
