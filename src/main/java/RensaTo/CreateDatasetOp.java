package RensaTo;

/**
 * datasets.insert: POST {DataProjectId}/datasets for DatasetId in Region; a dataset that already
 * exists (409) is taken as made. The row is the dataset.
 */
public class CreateDatasetOp extends JsonResourceOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		requireDataProjectId();
		JsonWriter json = new JsonWriter().beginObject().name("datasetReference").beginObject().name("projectId").value(get(DATA_PROJECT_ID_KEY))
				.name("datasetId").value(get(DATASET_ID_KEY)).endObject();
		text(json, "location", "Region");
		try {
			request("POST", part(get(DATA_PROJECT_ID_KEY)) + "/datasets", json.endObject().toString(), null, null);
		} catch (DataException e) {
			if (!"409".equals(e.getCode()))
				throw e;
		}
	}
}
