package RensaTo;

/**
 * One entry of the driver's connection property table: 18 strings by position (see
 * GoogleBigQueryDriverInfo.getConnectionProperties).
 */
public class ConnectionSetting {
	private final String[] fields;

	public ConnectionSetting(String[] fields) {
		this.fields = fields;
	}

	public String getName() {
		return fields[10];
	}

	public String getDescription() {
		return fields[1];
	}

	public String getType() {
		return fields[2];
	}

	/** The allowed values, or null when any value is allowed. */
	public String[] getChoices() {
		return fields[3].isEmpty() ? null : fields[3].split(",");
	}

	public String getDefault() {
		return fields[4];
	}

	public boolean isRequired() {
		return "RequiredBasic".equals(fields[15]);
	}
}
