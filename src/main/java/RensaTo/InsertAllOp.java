package RensaTo;

/**
 * tabledata.insertAll: POST {DataProjectId}/datasets/{DatasetId}/tables/{TableId}/insertAll with
 * the request body in UploadData ({"rows":[{"json":{...}},...]}); a row for each of the response's
 * insertErrors (index, errors_reason, errors_message), none when every row was inserted.
 */
public class InsertAllOp extends JsonResourceOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		request("POST", tableUrl() + "/insertAll", get("UploadData"), "insertErrors", "");
	}
}
