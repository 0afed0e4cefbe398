/*
 * Builds the Google BigQuery configuration Properties from the ConnectionSettings stored on a
 * Context. configure copies common settings and then every listed connection property under its
 * configuration name, and fills in defaults. It then derives InsertStrategy through
 * getInsertStrategy, validates UnnestArrays and AuthScheme, applies authentication with one of two
 * value pairs, mirrors any token, and finally expands BigQueryOptions. An invalid value stops
 * configuration with a CodecException, and config keeps whatever was already written to it.
 */
package RensaTo;

public class GoogleBigQueryConfig {

    /**
     * Two pairs of opaque values handed to AuthConfigurer.applyAuth; configure uses the primary
     * pair unless the boolean flag it reads from config selects the alternate pair.
     */
    private static final String primaryValueA = "tyIh0HP3tGsYaaUXgwFPX2eR5ZxQt5d+0Rsf7s+6LrYPjLI0v96U7aqQOqeSA2d/jwNy2qtIppd6983BjcpfqqJ6X4rDImNNgAjyZy/QXfA=";
    private static final String primaryValueB = "3C1FYIS4SJlU8u67B6BqQ+j7SCplQdUO0Vl8PVBsWAg=";
    private static final String alternateValueA = "cBS+u6q0mnUsDTe+lqVFTKpWgHrV56ljI86lBc2Y7HpdSrIx9/n9caO0jF6CfKgXjwNy2qtIppd6983BjcpfqqJ6X4rDImNNgAjyZy/QXfA=";
    private static final String alternateValueB = "3L0j6ExIrxF18H1SmbFcDMuxkV6r/4GB832rdyGXq8s=";
    // Pairs of connection property name and configuration property name
    private static final String[] connectionPropertyPairs = new String[]{
            "AllowLargeResultSets", "AllowLargeResultSets",
            "ApplicationName", "ApplicationName",
            "AuditLimit", "AuditLimit",
            "AuditMode", "AuditMode",
            "DatasetId", "DatasetId",
            "DestinationTable", "DestinationTable",
            "BigQueryOptions", "GoogleBigQueryOptions",
            "GCSBucket", "GCSBucket",
            "GCSBucketFolder", "GCSBucketFolder",
            "InsertMode", "InsertMode",
            "InsertPartitionFilter", "InsertPartitionFilter",
            "MaximumBillingTier", "MaximumBillingTier",
            "MaximumBytesBilled", "MaximumBytesBilled",
            "MaxThreads", "MaxThreads",
            "OAuthAccessToken", "OAuthAccessToken",
            "PageSize", "PageSize",
            "PollingInterval", "PollingInterval",
            "PrettyPrint", "PrettyPrint",
            "ProjectId", "DataProjectId",
            "BillingProjectId", "BillingProjectId",
            "PrimaryKeyIdentifiers", "PrimaryKeyIdentifiers",
            "RefreshViewSchemas", "RefreshViewSchemas",
            "ShowTableDescriptions", "ShowTableDescriptions",
            "StoragePageSize", "StoragePageSize",
            "StorageThreshold", "StorageThreshold",
            "StorageTimeout", "StorageTimeout",
            "StreamBatchSize", "StreamBatchSize",
            "TableSamplePercent", "TableSamplePercent",
            "TempTableDataset", "TempTableDataset",
            "UnnestArrays", "UnnestArrays",
            "UseArrowFormat", "UseArrowFormat",
            "UseLegacySQL", "UseLegacySQL",
            "UseQueryCache", "UseQueryCache",
            "UseStorageAPI", "UseStorageAPI",
            "WaitForBatchResults", "WaitForBatchResults",
            "AllowedTableTypes", "AllowedTableTypes",
            "SupportNativeDataType", "SupportNativeDataType",
            "FixedJobId", "FixedJobId",
            "FixedMimeDelimiter", "FixedMimeDelimiter",
            "FixedGCSFilename", "FixedGCSFilename",
            "FixedExpirationTime", "FixedExpirationTime",
            "FixedTempTableName", "FixedTempTableName",
            "OAuthJWTIssuedAt", "OAuthJWTIssuedAt",
            "OAuthJWTExpiration", "OAuthJWTExpiration",
            "UseHTTP11", "UseHTTP11",
            "APITimeout", "APITimeout",
    };

    /**
     * Maps InsertMode (streaming when orDefault finds none, compared in lower case) to a lowercase
     * strategy name. For example, InsertMode=Upload gives upload, and InsertMode=Streaming with
     * UseStreamingInserts=false gives dml. Any value outside the four handled modes throws.
     */
    public static String getInsertStrategy(ConnectionSettings connSettings) throws CodecException {
        String insertMode = CodecUtils.orDefault(connSettings.getProperty("InsertMode"), "streaming").toLowerCase();
        boolean useStreaming = CodecUtils.booleanOrDefault(connSettings.getProperty("UseStreamingInserts"), true);
        if (insertMode.equals("streaming")) {
            // UseStreamingInserts defaults to true and only matters in streaming mode; the other
            // modes ignore it.
            if (!useStreaming) {
                return "dml";
            }
            return "streaming";
        } else if (insertMode.equals("upload")) {
            return "upload";
        } else if (insertMode.equals("dml")) {
            return "dml";
        } else if (insertMode.equals("gcsstaging")) {
            return "gcsstaging";
        }
        throw new CodecException("GoogleBigQuery", "Invalid value [" + insertMode
                + "] for InsertMode, must be one of: Streaming,DML,Batch");
    }

    /**
     * Reads the ConnectionSettings stored under the context's connection attribute and writes the
     * derived settings into config. The steps run in a fixed order because later ones read values
     * that earlier ones put into config, such as PrettyPrint, UnnestArrays and the token checked
     * after authentication.
     */
    public static void configure(Context context, Properties config) throws CodecException {
        ConnectionSettings connSettings = (ConnectionSettings) context.getAttribute("connection");
        CommonSettings.copyTo(config, connSettings);
        // Walks the flat array two entries at a time, with index i as the connection name and i+1
        // as the config name, so BigQueryOptions lands as GoogleBigQueryOptions and ProjectId
        // lands as DataProjectId. Blank values are skipped, which leaves any value already in
        // config in place.
        for (int i = 0; i < connectionPropertyPairs.length; i += 2) {
            String connSettingName = connectionPropertyPairs[i];
            String configName = connectionPropertyPairs[i + 1];
            String value = connSettings.getProperty(connSettingName);
            if (!CodecUtils.isBlank(value)) {
                config.setProperty(configName, value);
            }
        }
        // PrettyPrint becomes false only when nothing earlier put a non-blank value into config.
        if (CodecUtils.isBlank(config.getProperty("PrettyPrint"))) {
            config.setProperty("PrettyPrint", "false");
        }
        // The strategy is derived from the connection settings rather than from config, and an
        // invalid InsertMode throws here before any later step runs.
        config.setProperty("InsertStrategy", getInsertStrategy(connSettings));
        // UnnestArrays is checked in lower case after the copy, and a missing value counts as
        // none; for example, Data passes while Rows throws.
        String unnestMode = CodecUtils.orDefault(config.getProperty("UnnestArrays"), "none").toLowerCase();
        if (!unnestMode.equals("none") && !unnestMode.equals("data") && !unnestMode.equals("metadata")) {
            throw new CodecException("GoogleBigQuery", "UnnestArrays must be one of: None, Data or Metadata.");
        }
        // Only a full Connection can report its edition; any other ConnectionSettings records
        // Unknown.
        if (connSettings instanceof Connection) {
            Connection conn = (Connection) connSettings;
            config.setProperty("Edition", conn.getEdition().getName());
        } else {
            config.setProperty("Edition", "Unknown");
        }
        // AuthScheme defaults to auto, which skips these checks. oauthjwt requires a non-blank
        // OAuthJWTCert, oauth forbids one, gcpinstanceaccount needs nothing, and any other scheme
        // throws.
        String authMethod = CodecUtils.orDefault(connSettings.getProperty("AuthScheme"), "auto").toLowerCase();
        if (!authMethod.equals("auto")) {
            if (authMethod.equals("oauthjwt")) {
                if (CodecUtils.isBlank(connSettings.getProperty("OAuthJWTCert"))) {
                    throw new CodecException("GoogleBigQuery", "An OAuthJWTCert must be provided in the OAuthJWT AuthScheme");
                }
            } else if (authMethod.equals("oauth")) {
                if (!CodecUtils.isBlank(connSettings.getProperty("OAuthJWTCert"))) {
                    throw new CodecException("GoogleBigQuery", "An OAuthJWTCert cannot be provided in the OAuth AuthScheme");
                }
            } else if (!authMethod.equals("gcpinstanceaccount")) {
                throw new CodecException("GoogleBigQuery", "Unsupported AuthScheme " + authMethod);
            }
        }
        // The flag is read from config, so it must already be there when this line runs. When
        // true, it also turns on a callback setting and switches authentication to the alternate
        // value pair.
        if (CodecUtils.booleanOrDefault(config.getProperty("IsCDataApp"), false)) {
            config.setProperty("UseCDataCallback", "true");
            AuthConfigurer.applyAuth(connSettings, config, alternateValueA, alternateValueB, null);
        } else {
            AuthConfigurer.applyAuth(connSettings, config, primaryValueA, primaryValueB, null);
        }
        // A non-blank token found in config after authentication is copied into both authtoken and
        // OAuthAccessToken, overwriting any OAuthAccessToken copied from the connection.
        if (!CodecUtils.isBlank(config.getProperty("token"))) {
            String token = config.getProperty("token");
            config.setProperty("authtoken", token);
            config.setProperty("OAuthAccessToken", token);
        }
        // Extra options are given as comma-separated "gbqo...=value" pairs
        if (!CodecUtils.isBlank(connSettings.getProperty("BigQueryOptions"))) {
            String options = connSettings.getProperty("BigQueryOptions");
            String[] opts = CodecUtils.split(options, ",");
            for (String opt : opts) {
                // Each entry must split on = into exactly two parts with a key starting gbqo, as
                // in gbqoRegion=US. An entry such as region=US throws, and entries set before it
                // stay in config. The raw option string was also stored as GoogleBigQueryOptions
                // by the pair loop.
                String[] keyValue = CodecUtils.split(opt, "=");
                if (keyValue.length == 2 && keyValue[0].startsWith("gbqo")) {
                    config.setProperty(keyValue[0], keyValue[1]);
                } else {
                    throw new CodecException("GoogleBigQueryConnection", "Invalid Option specified: " + opt);
                }
            }
        }
    }

}
