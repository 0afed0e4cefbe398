/*
 * Registers itself with DriverManager when the class loads, then answers JDBC's calls. A URL is
 * accepted by a prefix match that ignores case. Its text after the prefix is parsed into
 * name/value pairs and merged with the caller's Properties. The result is wrapped in
 * ConnectionInfo for a DriverConnection. getPropertyInfo reuses the same parse to report each
 * known setting with its given or default value.
 */
package RensaTo;

import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The JDBC driver: accepts jdbc:googlebigquery:Name=Value;... and opens a DriverConnection.
 * Properties given beside the URL are added to those in it.
 */
public class GoogleBigQueryDriver implements java.sql.Driver {
	static {
		try {
			// A failure here becomes ExceptionInInitializerError, so loading the class fails.
			DriverManager.registerDriver(new GoogleBigQueryDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		String prefix = GoogleBigQueryDriverInfo.urlPrefix;
		// A null URL is refused rather than throwing.
		return url != null && url.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	/** The properties of a URL, then those given beside it. */
	static Map<String, String> parse(String url, java.util.Properties info) throws SQLException {
		Map<String, String> values = new LinkedHashMap<>();
		try {
			ConnectionStringParser parser = new ConnectionStringParser(url.substring(GoogleBigQueryDriverInfo.urlPrefix.length()));
			// Pairs with no key are skipped; a key with no value is stored as the empty string.
			for (ConnectionStringPair pair = parser.nextPair(); pair != null; pair = parser.nextPair())
				if (pair.key != null)
					values.put(pair.key, pair.value == null ? "" : pair.value);
		} catch (Exception e) {
			// Any parse failure surfaces as an SQLException that carries the cause's message.
			throw new SQLException(StringUtils.errorMessage(e), e);
		}
		// Entries from info are put after the URL's, so the same name wins from info: ProjectId=a
		// in the URL and ProjectId=b in info gives b.
		if (info != null)
			for (String name : info.stringPropertyNames())
				values.put(name, info.getProperty(name));
		return values;
	}

	@Override
	public java.sql.Connection connect(String url, java.util.Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		return new DriverConnection(url, new ConnectionInfo(parse(url, info)));
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, java.util.Properties info) throws SQLException {
		// For an unaccepted URL the map is empty, so every setting reports its default.
		Map<String, String> given = acceptsURL(url) ? new ConnectionInfo(parse(url, info)).getValues() : Map.of();
		ConnectionPropertyList settings = GoogleBigQueryDriverInfo.getConnectionProperties();
		DriverPropertyInfo[] result = new DriverPropertyInfo[settings.size()];
		for (int i = 0; i < result.length; i++) {
			ConnectionSetting setting = settings.get(i);
			// Looked up by the setting's lower-cased name.
			String value = given.get(setting.getName().toLowerCase());
			result[i] = new DriverPropertyInfo(setting.getName(), value != null ? value : setting.getDefault());
			result[i].description = setting.getDescription();
			result[i].choices = setting.getChoices();
			result[i].required = setting.isRequired();
		}
		return result;
	}

	@Override
	public int getMajorVersion() {
		return 22;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// No parent logger is offered.
		throw new SQLFeatureNotSupportedException();
	}
}
