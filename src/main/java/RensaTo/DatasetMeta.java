package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A dataset of a project as the service lists it: its id and, as "other:region", its location.
 */
public class DatasetMeta {
	private final Properties row;

	public DatasetMeta(Properties row) {
		this.row = row;
	}

	public String getId() {
		return row.get("datasetReference_datasetId");
	}

	/** A value of the listed dataset; "other:region" is its location. */
	public String getProperty(String name) {
		return row.get(GoogleBigQueryAdoCore.REGION_OPTION.equalsIgnoreCase(name) ? "location" : name);
	}

	/** The datasets of a project (datasets.list, every page): what Connection.listDatasets gives. */
	public static ArrayList<DatasetMeta> list(Connection connection, String project) throws DataException {
		HashMap<String, Object> objects = new HashMap<>();
		objects.put("connection", connection);
		Properties props = new Properties();
		Context context = new Context(objects, props, null, null);
		GoogleBigQueryConfig.configure(context, props);
		GoogleBigQueryAdoCore.applyProjectDefaults(props, project, null, true);
		ArrayList<DatasetMeta> datasets = new ArrayList<>();
		for (NamedEntry entry : GoogleBigQueryAdoCore.listDatasets(context, props, props.get("DataProjectId")))
			datasets.add(new DatasetMeta(entry.row));
		return datasets;
	}
}
