package RensaTo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The properties a connection was opened with, by name without regard to case. The property
 * "Other" holds further settings as "Name=value" pairs separated by ';' or new lines; they are
 * read like the others unless the same name is given directly. A property not given has the
 * default of the driver's property table, but for the folders under %APPDATA% (Location,
 * CacheLocation, OAuthSettingsLocation), Windows paths that nothing expands. It also holds
 * what the resolvers read of a connection: its functions, types and SQL dialect, and the
 * columns of its tables.
 */
public class ConnectionInfo {
	private final LinkedHashMap<String, String> values = new LinkedHashMap<>();
	private DriverConnection connection;
	private final FunctionRegistry functions = new FunctionRegistry(this);
	private final TypeRegistry types = new TypeRegistry();
	private MetadataProvider metadata;
	private SqlDialect dialect;

	public ConnectionInfo() {
		this(Map.of());
	}

	public ConnectionInfo(Map<String, String> properties) {
		for (Map.Entry<String, String> e : properties.entrySet())
			values.put(e.getKey().toLowerCase(), e.getValue());
		String other = values.get("other");
		if (other != null)
			for (String pair : other.split("[;\\r\\n]+")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					values.putIfAbsent(pair.substring(0, eq).trim().toLowerCase(), pair.substring(eq + 1).trim());
			}
	}

	/** The value given for a property, else the default of the driver's property table. */
	public String getProperty(String name) {
		if (name == null)
			return null;
		String value = values.get(name.toLowerCase());
		if (value != null)
			return value;
		ConnectionSetting setting = ConnectionSettingRegistry.find(name);
		return setting == null || setting.getDefault().isEmpty() || setting.getDefault().startsWith("%APPDATA%") ? null : setting.getDefault();
	}

	public boolean getBoolean(String name, boolean defaultValue) {
		return CodecUtils.toBoolean(getProperty(name), defaultValue);
	}

	/** A driver setting: the connection property of the setting's name, else the default. */
	public String getSetting(SettingName name, String defaultValue) {
		return CodecUtils.valueOrDefault(getProperty(name.name()), defaultValue);
	}

	/** The names and values given, in order. */
	public Map<String, String> getValues() {
		return values;
	}

	public DriverConnection getConnection() {
		return connection;
	}

	public void setConnection(DriverConnection connection) {
		this.connection = connection;
	}

	public void setMetadata(MetadataProvider metadata) {
		this.metadata = metadata;
	}

	public void setDialect(SqlDialect dialect) {
		this.dialect = dialect;
	}

	/** The functions known to a statement. */
	public FunctionRegistry functionsFor(Object scope) {
		return functions;
	}

	/** Writes the dates of range functions as yyyy-MM-dd, which DATE and TIMESTAMP columns compare with. */
	public DateTextFormatter getDateFormatter() {
		return new DateTextFormatter("yyyy-MM-dd");
	}

	public TypeRegistry getTypeRegistry() {
		return types;
	}

	public SqlDialect getDialect() {
		return dialect;
	}

	public ColumnMeta[] getTableColumns(String catalog, String schema, String table) throws Exception {
		return metadata.getTable(catalog, schema, table).getColumns();
	}
}
