package RensaTo;

/**
 * DROP TABLE [IF EXISTS] table: tables.delete; with IF EXISTS a table that is not there is no error.
 */
public class DropTableOperation implements DataSource {
	@Override
	public void execute(Context context) throws DataException {
		DropTableStatement stmt = (DropTableStatement) ((Query) context.lookup("query")).getStatement();
		try {
			context.fetch(new TablesDeleteOp(), CreateTableOperation.tableProperties(context, stmt.getTable()));
		} catch (DataException e) {
			if (!stmt.hasIfExists() || !"404".equals(e.getCode()))
				throw e;
		}
	}
}
