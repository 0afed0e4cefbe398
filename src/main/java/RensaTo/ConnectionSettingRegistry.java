package RensaTo;

/**
 * Finds the entries of the driver's connection property table by name.
 */
public class ConnectionSettingRegistry {
	private static ConnectionPropertyList settings;

	public static synchronized ConnectionSetting find(String name) {
		if (settings == null)
			settings = GoogleBigQueryDriverInfo.getConnectionProperties();
		return name == null ? null : settings.find(name);
	}
}
