/*
 * Deletes one table: execute stores the context, then sends an HTTP DELETE with no body to the
 * table's URL.
 */
package RensaTo;

/**
 * tables.delete: DELETE {DataProjectId}/datasets/{DatasetId}/tables/{TableId}.
 */
public class TablesDeleteOp extends JsonResourceOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		request("DELETE", tableUrl(), null, null, null);
	}
}
