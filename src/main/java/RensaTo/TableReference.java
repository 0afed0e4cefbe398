package RensaTo;

/**
 * Identifies a table by project, dataset and table id in plain mutable fields.
 */
public class TableReference {
	public String projectId;
	public String datasetId;
	public String tableId;
}
