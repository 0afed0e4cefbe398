package RensaTo;

/**
 * A project and dataset with the key columns given by PrimaryKeyIdentifiers
 * ("table=col1,col2;*=id").
 */
public class TableKey {
	public final String projectId;
	public final String datasetId;
	private String primaryKeyIdentifiers;

	public TableKey(String projectId, String datasetId) {
		this.projectId = projectId;
		this.datasetId = datasetId;
	}

	public void setPrimaryKeyIdentifiers(String identifiers) {
		primaryKeyIdentifiers = identifiers;
	}

	/** The key columns of a table: its own entry, else the "*" entry, else none. */
	public String[] getKeyColumns(String table) {
		String any = null;
		if (primaryKeyIdentifiers != null)
			for (String entry : primaryKeyIdentifiers.split(";")) {
				int eq = entry.indexOf('=');
				if (eq < 0)
					continue;
				String name = entry.substring(0, eq).trim();
				if (name.equalsIgnoreCase(table))
					return entry.substring(eq + 1).trim().split("\\s*,\\s*");
				if (name.equals("*"))
					any = entry.substring(eq + 1).trim();
			}
		return any == null ? new String[0] : any.split("\\s*,\\s*");
	}
}
