/*
 * Reads connection options from a ConnectionInfo and caches most of them in boxed fields, where
 * null means not yet read. After a value is stored, later calls return it without reading the
 * properties again. Parse failures fall back to defaults instead of throwing; only the two locale
 * getters can throw. getProperty, getUserDefinedViews and getLocation are not cached and read the
 * properties on every call.
 */
package RensaTo;

import java.util.Locale;

public class ConnectionSettings
{
  private ConnectionInfo properties;
  private Integer verbosity;
  private Boolean queryPassthrough;
  private Boolean disableTelemetry;
  private Boolean realDb;
  private Boolean offline;
  private Boolean upperCaseIdentifiers;
  private String location;
  private Locale clientCulture;
  private Locale culture;

  public ConnectionSettings(ConnectionInfo properties) {
    this.properties = properties;
  }

  public String getProperty(String name) {
    return properties.getProperty(name);
  }

  public int getVerbosity() {
    if (verbosity == null) {
      String str = properties.getProperty("Verbosity");
      try
      {
        // A missing value yields the default 1, and an unparsable value also ends at 1 through the
        // catch.
        verbosity = CodecUtils.parseInt(str, 1);
      }
      catch (CodecException e) {
        verbosity = 1;
      }
    }
    return verbosity;
  }

  public boolean isQueryPassthrough() {
    if (queryPassthrough == null) {
      // The name of the property is itself looked up as a setting, with "QueryPassthrough" as the
      // default.
      String str = properties.getProperty(properties.getSetting(SettingName.QueryPassthroughAlternativeName, "QueryPassthrough"));
      try
      {
        queryPassthrough = CodecUtils.parseBoolean(str, false);
      }
      catch (CodecException e) {
        queryPassthrough = false;
      }
    }
    return queryPassthrough;
  }

  public boolean isTelemetryDisabled() {
    if (disableTelemetry == null) {
      String str = properties.getProperty("DisableTelemetry");
      if (CodecUtils.isEmpty(str)) {
        // When the connection does not set the option, a system setting is consulted, which
        // defaults to "false".
        str = CodecUtils.getSystemSetting("DisableTelemetry", "false");
      }
      try
      {
        disableTelemetry = CodecUtils.parseBoolean(str, false);
      }
      catch (CodecException e) {
        disableTelemetry = false;
      }
    }
    return disableTelemetry;
  }

  public boolean isRealDb() {
    if (realDb == null) {
      // Read from driver info rather than from the connection properties; true only for a
      // case-insensitive "TRUE".
      realDb = CodecUtils.equalsIgnoreCase(GoogleBigQueryDriverInfo.getDriverInfo("RealDB"), "TRUE");
    }

    return realDb;
  }

  public boolean isOffline() {
    if (offline == null) {
      offline = Boolean.valueOf(properties.getBoolean("offline", false));
    }

    return offline;
  }

  public boolean isUpperCaseIdentifiers() {
    if (upperCaseIdentifiers == null) {
      upperCaseIdentifiers = Boolean.valueOf(properties.getBoolean("UpperCaseIdentifiers", false));
    }
    return upperCaseIdentifiers;
  }

  public String getUserDefinedViews()
  {
    String str = properties.getProperty("UserDefinedViews");
    if (CodecUtils.isEmpty(str)) {
      // Example: with no UserDefinedViews and a location of "/data", the location joined with
      // "UserDefinedViews.json" is returned; with no location the result is null.
      str = getLocation();
      if (CodecUtils.isEmpty(str))
        str = null;
      else {
        str = CodecUtils.combinePath(str, "UserDefinedViews.json");
      }
    }
    return str;
  }

  public String getLocation() {
    String path = properties.getProperty("Location");
    if (CodecUtils.isEmpty(path)) {
      return "";
    }
    // Remote URLs are returned as given; only local paths are resolved.
    if (CodecUtils.isRemoteUrl(path)) {
      return path;
    }

    // A file-scheme URL becomes a plain path before it is resolved to a full path; if the path
    // cannot be resolved, the result is "".
    if (CodecUtils.equalsIgnoreCase("file", CodecUtils.getScheme(path))) {
      path = CodecUtils.fileUrlToPath(path);
    }

    String fullPath = CodecUtils.getFullPath(path);

    return fullPath == null ? "" : fullPath;
  }

  public Locale getClientCulture() throws CodecException
  {
    if (clientCulture == null) {
      String str = properties.getProperty("ClientCulture");
      if (CodecUtils.isEmpty(str)) {
        // An empty ClientCulture is treated as "Current".
        str = "Current";
      }
      clientCulture = NumberFormatter.toClientLocale(str);
    }
    return clientCulture;
  }

  public Locale getCulture() throws CodecException
  {
    if (culture == null) {
      String str = properties.getProperty("culture");
      if (CodecUtils.isEmpty(str)) {
        // The fallback setting may be null, and it is passed to toLocale as it is.
        str = properties.getSetting(SettingName.CultureName, null);
      }

      culture = NumberFormatter.toLocale(str);
    }

    return culture;
  }
}
