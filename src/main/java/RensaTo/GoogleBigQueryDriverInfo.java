/*
 * Describes a Google BigQuery JDBC driver to the code that hosts it, using only static members. It
 * holds fixed identity strings, a flat table of connection property records, and name lists for
 * password, secret and OAuth properties. It also builds a capability string and a SQL operator
 * array. getDriverInfo answers case-insensitive keys from literals or from other classes. The
 * property table is rebuilt on every getConnectionProperties call, while the capability string and
 * operator array are built on first request and then reused, so no call order is needed.
 */
package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state, so every caller shares the same fields. The public String fields below
 * are not final, so any caller can reassign them, and later reads see the new value.
 */
public class GoogleBigQueryDriverInfo {

    /**
     * Build number kept as a string. The Version answer in getDriverInfo is a separate literal
     * whose third component repeats these digits, so changing this field does not change that
     * answer.
     */
    public static String buildId = "8257";
    /**
     * Package name for the driver classes. jarName repeats it with a .jar suffix, but nothing in
     * code ties the two together, so a rename must touch both.
     */
    public static String driverPackage = "cdata.jdbc.googlebigquery";
    public static String productCode = "DBRHV";
    /**
     * Read by getDriverInfo for the Datasource key at call time, so a reassignment here changes
     * that answer for later callers.
     */
    public static String productName = "Google BigQuery";
    /**
     * Prefix of JDBC connection URLs for this driver. It ends in a colon, so the rest of a URL
     * follows it directly, as in the prefix followed by "AuthScheme=OAuth;".
     */
    public static String urlPrefix = "jdbc:googlebigquery:";
    public static String vendor = "Northwind Labs";
    public static String vendorUrl = "www.northwind.example";
    public static String copyright = "All rights reserved.";
    public static String jarName = "cdata.jdbc.googlebigquery.jar";

    // Info pertaining to the properties or settings of the driver
    private static String[] passwordProperties = {
                            "FirewallPassword",
                            "OAuthJWTCertPassword",
                            "OdaPassword",
                            "Password",
                            "ProxyPassword",
                            "PWD"};    
    /**
     * Eight keys treated as secrets. Every record flagged SENSITIVE in the property table
     * (OAuthClientSecret, OAuthAccessToken, OAuthVerifier, OAuthRefreshToken, OAuthJWTCert) is
     * listed here. The array also names OAuthEncryptKey, OEMKey and PLI, which have no record in
     * that table. The table and this array are separate lists, so adding a secret record means
     * editing both.
     */
    private static String[] secretProperties = {
                            "OAuthAccessToken",
                            "OAuthClientSecret",
                            "OAuthEncryptKey",
                            "OAuthJWTCert",
                            "OAuthRefreshToken",
                            "OAuthVerifier",
                            "OEMKey",
                            "PLI"};    
    /**
     * Exactly the four keys whose ninth record field is "true" in the property table.
     * OAuthAccessToken and OAuthRefreshToken also appear in secretProperties, so a key can belong
     * to both groups.
     */
    private static String[] oauthProperties = {
                            "OAuthAccessToken",
                            "OAuthExpiresIn",
                            "OAuthRefreshToken",
                            "OAuthTokenTimestamp"};
    /**
     * Zero-length array handed out by getEmptyProperties. It has no elements, so sharing one
     * instance among all callers exposes nothing they could change.
     */
    private static String[] noProperties = {};        

    /**
     * Stays null until the first getSqlOperators call fills it, and from then on that same array
     * object is returned.
     */
    private static String[] sqlOperators = null;
    /**
     * Stays null until the first getCapabilities call builds the string. The string is immutable,
     * so reuse is simple.
     */
    private static String capabilities = null;
    
    /**
     * Gets the connection properties.
     *
     * @return the connection properties
     */
    public static ConnectionPropertyList getConnectionProperties() {
        // Each property is appended as a run of exactly 18 strings, and records follow one another
        // with no separator. A reader can find record n at offset 18·n, so every record must add
        // all 18 values in the same field order even when most of them are empty.
        List list = new ArrayList();
                // Field order per record, shown with AuthScheme. 1 display name; 2 description; 3
                // type ("String", "Boolean" or "Integer"); 4 comma-separated allowed values, here
                // four choices; 5 default ("Auto"); 6 category label; 7 and 9 "true"/"false"
                // flags; 8 blank; 10 "SENSITIVE", "PASSWORD" or blank; 11 property key; 12 and 13
                // numbers; 14 a key=value condition or blank; 15 the key again; 16
                // "RequiredBasic", "UnrequiredBasic" or blank; 17 blank; 18 "false" or blank.
                list.add("Auth Scheme");
        list.add("The type of authentication to use when connecting to Google BigQuery.");
        list.add("String");
        // An empty string here means no fixed choice list, as in ProjectId below. A filled one
        // lists the accepted values, and the default in field 5 is one of them ("Auto").
        list.add("Auto,OAuth,OAuthJWT,GCPInstanceAccount");
        list.add("Auto");
        list.add("Authentication");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        // The key has no spaces, while field 1 is the same words split for display ("Auth
        // Scheme"). Fields 11 and 15 carry the identical key in every record of this table.
        list.add("AuthScheme");
        // Field 12 rises within a category, and field 13 is the same for every record of one
        // category. Authentication records carry 1, 2, 3 and 8 in field 12 with 1 in field 13,
        // which shows the field-12 numbers need not be contiguous.
        list.add("1");
        list.add("1");
        list.add("");
        list.add("AuthScheme");
        // Besides AuthScheme, RequiredBasic appears only on GCSBucket, OAuthJWTCert and
        // OAuthJWTCertType, and each of those three also carries a condition in field 14.
        list.add("RequiredBasic");
        list.add("");
        list.add("");
        // ProjectId and OAuthAccessToken are the only records whose seventh field is "true"; every
        // other record has "false" there.
        list.add("Project Id");
        list.add("The ProjectId used to resolve unqualified tables.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Authentication");
        // This "true" in field 7 is one of only two in the table; the other is on
        // OAuthAccessToken.
        list.add("true");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ProjectId");
        list.add("2");
        list.add("1");
        list.add("");
        list.add("ProjectId");
        list.add("UnrequiredBasic");
        list.add("");
        list.add("");
        list.add("Dataset Id");
        list.add("The DatasetId used to resolve unqualified tables.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Authentication");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("DatasetId");
        list.add("3");
        list.add("1");
        list.add("");
        list.add("DatasetId");
        list.add("UnrequiredBasic");
        list.add("");
        list.add("");
        // Field 12 jumps from 3 to 8 here, so inserting a new Authentication record between
        // DatasetId and this one can use a free number without renumbering.
        list.add("Billing Project Id");
        list.add("The ProjectId of the billing project for executing jobs.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Authentication");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("BillingProjectId");
        list.add("8");
        list.add("1");
        list.add("");
        list.add("BillingProjectId");
        list.add("UnrequiredBasic");
        list.add("");
        list.add("");
        // Boolean defaults are written as "True"/"False" in some records and "true"/"false" in
        // others. Any code comparing them needs to ignore case.
        list.add("Allow Large Result Sets");
        list.add("Whether or not to allow large datasets to be stored in temporary tables for large datasets.");
        list.add("Boolean");
        list.add("");
        list.add("True");
        // Category label "BigQuery" goes with 6 in field 13 for all nine records of this group,
        // from AllowLargeResultSets down to UseLegacySQL.
        list.add("BigQuery");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("AllowLargeResultSets");
        list.add("1");
        list.add("6");
        list.add("");
        list.add("AllowLargeResultSets");
        list.add("");
        list.add("");
        list.add("");
        list.add("Destination Table");
        list.add("This property determines where query results are stored in Google BigQuery.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("BigQuery");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("DestinationTable");
        list.add("2");
        list.add("6");
        list.add("");
        list.add("DestinationTable");
        list.add("UnrequiredBasic");
        list.add("");
        list.add("");
        list.add("Use Query Cache");
        list.add("Specifies whether to use Google BigQuery's built-in query cache.");
        list.add("Boolean");
        list.add("");
        list.add("True");
        list.add("BigQuery");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("UseQueryCache");
        list.add("3");
        list.add("6");
        list.add("");
        list.add("UseQueryCache");
        list.add("");
        list.add("");
        list.add("");
        // Declared as "String" although the default is a count ("100000"). Type here is the
        // declared text type of the setting, not a numeric check.
        list.add("Page Size");
        list.add("The number of results to return per page from Google BigQuery.");
        list.add("String");
        list.add("");
        list.add("100000");
        list.add("BigQuery");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("PageSize");
        list.add("4");
        list.add("6");
        list.add("");
        list.add("PageSize");
        list.add("");
        list.add("");
        list.add("");
        list.add("Polling Interval");
        // The default of "1" in field 5 is a number of seconds, going by the description.
        list.add("This determines how long to wait in seconds, between checks to see if a job has completed.");
        list.add("String");
        list.add("");
        list.add("1");
        list.add("BigQuery");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("PollingInterval");
        list.add("5");
        list.add("6");
        list.add("");
        list.add("PollingInterval");
        list.add("");
        list.add("");
        list.add("");
        list.add("Allow Updates Without Key");
        list.add("Whether or not to allow update without primary keys.");
        list.add("Boolean");
        list.add("");
        list.add("False");
        list.add("BigQuery");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("AllowUpdatesWithoutKey");
        list.add("6");
        list.add("6");
        list.add("");
        list.add("AllowUpdatesWithoutKey");
        list.add("");
        list.add("");
        list.add("");
        list.add("Filter Columns");
        // The description text sits in field 2, so what a record says about another setting (here
        // AllowUpdatesWithoutKey) is only text, with no link between records in the data.
        list.add("Please set `AllowUpdatesWithoutKey` to true before you could use this property.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("BigQuery");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("FilterColumns");
        list.add("7");
        list.add("6");
        list.add("");
        list.add("FilterColumns");
        list.add("");
        list.add("");
        list.add("");
        list.add("Use Legacy SQL");
        list.add("Specifies whether to use BigQuery's legacy SQL dialect for this query. By default, Standard SQL will be used.");
        list.add("Boolean");
        list.add("");
        list.add("False");
        list.add("BigQuery");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("UseLegacySQL");
        // Field 12 goes from 7 to 9 here, leaving 8 unused within the BigQuery group.
        list.add("9");
        list.add("6");
        list.add("");
        list.add("UseLegacySQL");
        list.add("");
        list.add("");
        list.add("");
        // First record of the "Storage API" category, which carries 7 in field 13 across its four
        // records.
        list.add("Use Storage API");
        list.add("Specifies whether to use BigQuery's Storage API for bulk data reads.");
        list.add("Boolean");
        list.add("");
        list.add("true");
        list.add("Storage API");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("UseStorageAPI");
        list.add("1");
        list.add("7");
        list.add("");
        list.add("UseStorageAPI");
        list.add("");
        list.add("");
        list.add("");
        list.add("Use Arrow Format");
        list.add("Specifies whether to use the Arrow format with BigQuery's Storage API.");
        list.add("Boolean");
        list.add("");
        list.add("false");
        list.add("Storage API");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("UseArrowFormat");
        list.add("2");
        list.add("7");
        list.add("");
        list.add("UseArrowFormat");
        list.add("");
        list.add("");
        list.add("");
        // Declared as "String" with default "100000", the same default as PageSize, but the two
        // are separate records and are changed independently.
        list.add("Storage Threshold");
        list.add("The minimum number of rows a query must return to invoke the Storage API.");
        list.add("String");
        list.add("");
        list.add("100000");
        list.add("Storage API");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("StorageThreshold");
        list.add("3");
        list.add("7");
        list.add("");
        list.add("StorageThreshold");
        list.add("");
        list.add("");
        list.add("");
        list.add("Storage Page Size");
        list.add("Specifies the page size to use for Storage API queries.");
        list.add("String");
        list.add("");
        list.add("10000");
        list.add("Storage API");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("StoragePageSize");
        list.add("4");
        list.add("7");
        list.add("");
        list.add("StoragePageSize");
        list.add("");
        list.add("");
        list.add("");
        // The four allowed insert methods are listed in field 4. "GCSStaging" is the value that
        // the GCSBucket and GCSBucketFolder conditions below test for.
        list.add("Insert Mode");
        list.add("Specifies what kind of method to use when inserting data. By default streaming inserts are used.");
        list.add("String");
        list.add("Streaming,DML,Upload,GCSStaging");
        list.add("Streaming");
        // Category label "Uploading" goes with 8 in field 13 for the five records from InsertMode
        // to TempTableDataset.
        list.add("Uploading");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("InsertMode");
        list.add("1");
        list.add("8");
        list.add("");
        list.add("InsertMode");
        list.add("UnrequiredBasic");
        list.add("");
        list.add("");
        list.add("Wait For Batch Results");
        // The dependency on InsertMode lives only in the description. Field 14 is blank, unlike
        // the GCS records, whose condition is stored as data.
        list.add("Whether to wait for the job to complete when using the bulk upload API. Only active when InsertMode is set to Upload.");
        list.add("Boolean");
        list.add("");
        list.add("true");
        list.add("Uploading");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("WaitForBatchResults");
        list.add("2");
        list.add("8");
        list.add("");
        list.add("WaitForBatchResults");
        list.add("");
        list.add("");
        list.add("");
        list.add("GCS Bucket");
        list.add("Specifies the name of a GCS bucket to upload bulk data for staging.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Uploading");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("GCSBucket");
        list.add("3");
        list.add("8");
        // The condition is written as key=value against another record's key, here InsertMode with
        // its GCSStaging choice. GCSBucket is also marked RequiredBasic in field 16.
        list.add("InsertMode=GCSStaging");
        list.add("GCSBucket");
        list.add("RequiredBasic");
        list.add("");
        list.add("");
        list.add("GCS Bucket Folder");
        list.add("Specifies the name of the folder in GCSBucket to upload bulk data for staging.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Uploading");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("GCSBucketFolder");
        list.add("4");
        list.add("8");
        // Same InsertMode condition as GCSBucket, but marked UnrequiredBasic, so only the bucket
        // carries the RequiredBasic marker.
        list.add("InsertMode=GCSStaging");
        list.add("GCSBucketFolder");
        list.add("UnrequiredBasic");
        list.add("");
        list.add("");
        list.add("Temp Table Dataset");
        list.add("The prefix of the dataset that will contain temporary tables when performing bulk UPDATE or DELETE operations.");
        list.add("String");
        list.add("");
        list.add("_NorthwindTempTableDataset");
        list.add("Uploading");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("TempTableDataset");
        list.add("5");
        list.add("8");
        list.add("");
        list.add("TempTableDataset");
        list.add("");
        list.add("");
        list.add("");
        // Three allowed values, with "OFF" as default. The OAuthAccessToken condition below names
        // REFRESH and OFF from this list.
        list.add("Initiate OAuth");
        list.add("Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.");
        list.add("String");
        list.add("OFF,GETANDREFRESH,REFRESH");
        list.add("OFF");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("InitiateOAuth");
        list.add("1");
        // Category label "OAuth" goes with 10 in field 13 for all ten OAuth records, whose
        // field-12 numbers run 1, 3, 4, 5, 10, 16, 30, 36, 37, 40.
        list.add("10");
        list.add("");
        list.add("InitiateOAuth");
        list.add("");
        list.add("");
        list.add("");
        list.add("OAuth Client Id");
        list.add("The client Id assigned when you register your application with an OAuth authorization server.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("OAuthClientId");
        list.add("3");
        list.add("10");
        list.add("");
        list.add("OAuthClientId");
        list.add("");
        list.add("");
        list.add("");
        list.add("OAuth Client Secret");
        list.add("The client secret assigned when you register your application with an OAuth authorization server.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        // Field 10 is "SENSITIVE" here, and this key is also in secretProperties. The table flag
        // and the array are kept apart, so a change to one must be copied to the other.
        list.add("SENSITIVE");
        list.add("OAuthClientSecret");
        list.add("4");
        list.add("10");
        list.add("");
        list.add("OAuthClientSecret");
        list.add("");
        list.add("");
        list.add("");
        // Carries the most markers of any record: "true" in fields 7 and 9, "SENSITIVE" in field
        // 10, a condition in field 14, and "false" in field 18.
        list.add("OAuth Access Token");
        list.add("The access token for connecting using OAuth.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        // Field 7 "true" here matches ProjectId; all other records have "false".
        list.add("true");
        list.add("");
        // Field 9 is "true" for this record and for OAuthRefreshToken, OAuthExpiresIn and
        // OAuthTokenTimestamp, the same four keys held in oauthProperties.
        list.add("true");
        list.add("SENSITIVE");
        list.add("OAuthAccessToken");
        list.add("5");
        list.add("10");
        // A condition may list several accepted values after the equals sign, separated by commas.
        // Here InitiateOAuth set to REFRESH or to OFF.
        list.add("InitiateOAuth=REFRESH,OFF");
        list.add("OAuthAccessToken");
        list.add("");
        list.add("");
        // Field 18 is "false" for only four records: this one, OAuthVerifier, OAuthRefreshToken
        // and OAuthExpiresIn. OAuthTokenTimestamp, though in oauthProperties, leaves it blank.
        list.add("false");
        list.add("OAuth Settings Location");
        list.add("The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH. Alternatively, this can be held in memory by specifying a value starting with memory://.");
        list.add("String");
        list.add("");
        // Each "\\" in a Java literal is one backslash, so the stored default is a Windows-style
        // path with single backslashes under %APPDATA%. The %APPDATA% text is kept as written, not
        // expanded here.
        list.add("%APPDATA%\\Northwind\\GoogleBigQuery Data Provider\\OAuthSettings.txt");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("OAuthSettingsLocation");
        list.add("10");
        list.add("10");
        list.add("");
        list.add("OAuthSettingsLocation");
        list.add("");
        list.add("");
        list.add("");
        list.add("Scope");
        list.add("Identifies the Google API access that your application is requesting. Scopes are space-delimited.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Scope");
        list.add("16");
        list.add("10");
        list.add("");
        list.add("Scope");
        list.add("");
        list.add("");
        list.add("");
        list.add("OAuth Verifier");
        list.add("The verifier code returned from the OAuth authorization URL.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        // SENSITIVE record in field 10; the key is also in secretProperties.
        list.add("SENSITIVE");
        list.add("OAuthVerifier");
        list.add("30");
        list.add("10");
        list.add("");
        list.add("OAuthVerifier");
        list.add("");
        list.add("");
        list.add("false");
        list.add("OAuth Refresh Token");
        list.add("The OAuth refresh token for the corresponding OAuth access token.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        list.add("false");
        list.add("");
        // Field 9 is "true", as for the other keys in oauthProperties, and field 10 is
        // "SENSITIVE", as for the keys in secretProperties.
        list.add("true");
        list.add("SENSITIVE");
        list.add("OAuthRefreshToken");
        list.add("36");
        list.add("10");
        list.add("");
        list.add("OAuthRefreshToken");
        list.add("");
        list.add("");
        list.add("false");
        list.add("OAuth Expires In");
        list.add("The lifetime in seconds of the OAuth AccessToken.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("true");
        list.add("");
        list.add("OAuthExpiresIn");
        list.add("37");
        list.add("10");
        list.add("");
        list.add("OAuthExpiresIn");
        list.add("");
        list.add("");
        list.add("false");
        list.add("OAuth Token Timestamp");
        // Value described as epoch milliseconds but declared as "String", so no numeric type is
        // recorded for it.
        list.add("The Unix epoch timestamp in milliseconds when the current Access Token was created.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("OAuth");
        list.add("false");
        list.add("");
        list.add("true");
        list.add("");
        list.add("OAuthTokenTimestamp");
        list.add("40");
        list.add("10");
        list.add("");
        list.add("OAuthTokenTimestamp");
        list.add("");
        list.add("");
        list.add("");
        // First of six "JWT OAuth" records, which carry 11 in field 13 and conditions on
        // AuthScheme in field 14.
        list.add("OAuth JWT Cert");
        list.add("The JWT Certificate store.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("JWT OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("SENSITIVE");
        list.add("OAuthJWTCert");
        list.add("1");
        list.add("11");
        // Condition lists two accepted AuthScheme values after the equals sign, in the same comma
        // form as the InitiateOAuth condition.
        list.add("AuthScheme=OAuthJWT,AzureServicePrincipal");
        list.add("OAuthJWTCert");
        list.add("RequiredBasic");
        list.add("");
        list.add("");
        list.add("OAuth JWT Cert Type");
        list.add("The type of key store containing the JWT Certificate.");
        list.add("String");
        // Eighteen allowed certificate store types, with the default in field 5 ("GOOGLEJSON")
        // taken from this list.
        list.add("USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,GOOGLEJSON,GOOGLEJSONBLOB");
        list.add("GOOGLEJSON");
        list.add("JWT OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("OAuthJWTCertType");
        list.add("2");
        list.add("11");
        list.add("AuthScheme=OAuthJWT,AzureServicePrincipal");
        list.add("OAuthJWTCertType");
        list.add("RequiredBasic");
        list.add("");
        list.add("");
        list.add("OAuth JWT Cert Password");
        list.add("The password for the OAuth JWT certificate.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("JWT OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        // Field 10 is "PASSWORD" rather than "SENSITIVE". This key is held in passwordProperties,
        // not secretProperties, and getSensitiveProperties merges both arrays.
        list.add("PASSWORD");
        list.add("OAuthJWTCertPassword");
        list.add("3");
        list.add("11");
        // From this record on, the JWT conditions name only OAuthJWT, while the cert and cert type
        // above also accept a second value.
        list.add("AuthScheme=OAuthJWT");
        list.add("OAuthJWTCertPassword");
        list.add("UnrequiredBasic");
        list.add("");
        list.add("");
        list.add("OAuth JWT Cert Subject");
        list.add("The subject of the OAuth JWT certificate.");
        list.add("String");
        list.add("");
        // Default is the literal "*" string, stored like any other default text.
        list.add("*");
        list.add("JWT OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("OAuthJWTCertSubject");
        list.add("4");
        list.add("11");
        list.add("AuthScheme=OAuthJWT");
        list.add("OAuthJWTCertSubject");
        list.add("UnrequiredBasic");
        list.add("");
        list.add("");
        list.add("OAuth JWT Issuer");
        list.add("The issuer of the Java Web Token.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("JWT OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("OAuthJWTIssuer");
        list.add("5");
        list.add("11");
        list.add("AuthScheme=OAuthJWT");
        list.add("OAuthJWTIssuer");
        list.add("UnrequiredBasic");
        list.add("");
        list.add("");
        list.add("OAuth JWT Subject");
        list.add("The user subject for which the application is requesting delegated access.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("JWT OAuth");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("OAuthJWTSubject");
        list.add("6");
        list.add("11");
        list.add("AuthScheme=OAuthJWT");
        list.add("OAuthJWTSubject");
        list.add("UnrequiredBasic");
        list.add("");
        list.add("");
        // Only record in the "SSL" category, with 11 in field 12 and 20 in field 13.
        list.add("SSL Server Cert");
        list.add("The certificate to be accepted from the server when connecting using TLS/SSL.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("SSL");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("SSLServerCert");
        list.add("11");
        list.add("20");
        list.add("");
        list.add("SSLServerCert");
        list.add("");
        list.add("");
        list.add("");
        // "Firewall" records carry 25 in field 13. FirewallType offers four choices, with "NONE"
        // as default.
        list.add("Firewall Type");
        list.add("The protocol used by a proxy-based firewall.");
        list.add("String");
        list.add("NONE,TUNNEL,SOCKS4,SOCKS5");
        list.add("NONE");
        list.add("Firewall");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("FirewallType");
        list.add("1");
        list.add("25");
        list.add("");
        list.add("FirewallType");
        list.add("");
        list.add("");
        list.add("");
        list.add("Firewall Server");
        list.add("The name or IP address of a proxy-based firewall.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Firewall");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("FirewallServer");
        list.add("2");
        list.add("25");
        list.add("");
        list.add("FirewallServer");
        list.add("");
        list.add("");
        list.add("");
        list.add("Firewall Port");
        list.add("The TCP port for a proxy-based firewall.");
        // Declared as "Integer", with default "0". Defaults are stored as text even for
        // integer-typed records.
        list.add("Integer");
        list.add("");
        list.add("0");
        list.add("Firewall");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("FirewallPort");
        list.add("3");
        list.add("25");
        list.add("");
        list.add("FirewallPort");
        list.add("");
        list.add("");
        list.add("");
        list.add("Firewall User");
        list.add("The user name to use to authenticate with a proxy-based firewall.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Firewall");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("FirewallUser");
        list.add("4");
        list.add("25");
        list.add("");
        list.add("FirewallUser");
        list.add("");
        list.add("");
        list.add("");
        list.add("Firewall Password");
        list.add("A password used to authenticate to a proxy-based firewall.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Firewall");
        list.add("false");
        list.add("");
        list.add("false");
        // "PASSWORD" flag, matched by FirewallPassword in passwordProperties.
        list.add("PASSWORD");
        list.add("FirewallPassword");
        list.add("5");
        list.add("25");
        list.add("");
        list.add("FirewallPassword");
        list.add("");
        list.add("");
        list.add("");
        // First of eight "Proxy" records, carrying 26 in field 13. Field 12 runs 1 to 7 and then
        // jumps to 10 for ProxyExceptions.
        list.add("Proxy Auto Detect");
        list.add("This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.");
        list.add("Boolean");
        list.add("");
        list.add("False");
        list.add("Proxy");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ProxyAutoDetect");
        list.add("1");
        list.add("26");
        list.add("");
        list.add("ProxyAutoDetect");
        list.add("");
        list.add("");
        list.add("");
        list.add("Proxy Server");
        list.add("The hostname or IP address of a proxy to route HTTP traffic through.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Proxy");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ProxyServer");
        list.add("2");
        list.add("26");
        list.add("");
        list.add("ProxyServer");
        list.add("");
        list.add("");
        list.add("");
        list.add("Proxy Port");
        list.add("The TCP port the ProxyServer proxy is running on.");
        list.add("Integer");
        list.add("");
        list.add("80");
        list.add("Proxy");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ProxyPort");
        list.add("3");
        list.add("26");
        list.add("");
        list.add("ProxyPort");
        list.add("");
        list.add("");
        list.add("");
        list.add("Proxy Auth Scheme");
        list.add("The authentication type to use to authenticate to the ProxyServer proxy.");
        list.add("String");
        // Six allowed proxy authentication schemes, default "BASIC".
        list.add("BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY");
        list.add("BASIC");
        list.add("Proxy");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ProxyAuthScheme");
        list.add("4");
        list.add("26");
        list.add("");
        list.add("ProxyAuthScheme");
        list.add("");
        list.add("");
        list.add("");
        list.add("Proxy User");
        list.add("A user name to be used to authenticate to the ProxyServer proxy.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Proxy");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ProxyUser");
        list.add("5");
        list.add("26");
        list.add("");
        list.add("ProxyUser");
        list.add("");
        list.add("");
        list.add("");
        list.add("Proxy Password");
        list.add("A password to be used to authenticate to the ProxyServer proxy.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Proxy");
        list.add("false");
        list.add("");
        list.add("false");
        // "PASSWORD" flag, matched by ProxyPassword in passwordProperties.
        list.add("PASSWORD");
        list.add("ProxyPassword");
        list.add("6");
        list.add("26");
        list.add("");
        list.add("ProxyPassword");
        list.add("");
        list.add("");
        list.add("");
        list.add("Proxy SSL Type");
        list.add("The SSL type to use when connecting to the ProxyServer proxy.");
        list.add("String");
        list.add("AUTO,ALWAYS,NEVER,TUNNEL");
        list.add("AUTO");
        list.add("Proxy");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ProxySSLType");
        list.add("7");
        list.add("26");
        list.add("");
        list.add("ProxySSLType");
        list.add("");
        list.add("");
        list.add("");
        list.add("Proxy Exceptions");
        list.add("A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Proxy");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ProxyExceptions");
        list.add("10");
        list.add("26");
        list.add("");
        list.add("ProxyExceptions");
        list.add("");
        list.add("");
        list.add("");
        // "Logging" records carry 30 in field 13, with field-12 values 1, 5, 6, 10 and 11.
        list.add("Logfile");
        list.add("A filepath which designates the name and location of the log file.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Logging");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Logfile");
        list.add("1");
        list.add("30");
        list.add("");
        list.add("Logfile");
        list.add("");
        list.add("");
        list.add("");
        list.add("Verbosity");
        list.add("The verbosity level that determines the amount of detail included in the log file.");
        list.add("String");
        list.add("");
        list.add("1");
        list.add("Logging");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Verbosity");
        list.add("5");
        list.add("30");
        list.add("");
        list.add("Verbosity");
        list.add("");
        list.add("");
        list.add("");
        list.add("Log Modules");
        list.add("Core modules to be included in the log file.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Logging");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("LogModules");
        list.add("6");
        list.add("30");
        list.add("");
        list.add("LogModules");
        list.add("");
        list.add("");
        list.add("");
        list.add("Max Log File Size");
        list.add("A string specifying the maximum size in bytes for a log file (for example, 10 MB).");
        list.add("String");
        list.add("");
        // Default is the text "100MB", with unit included, while the record is typed "String".
        list.add("100MB");
        list.add("Logging");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("MaxLogFileSize");
        list.add("10");
        list.add("30");
        list.add("");
        list.add("MaxLogFileSize");
        list.add("");
        list.add("");
        list.add("");
        list.add("Max Log File Count");
        list.add("A string specifying the maximum file count of log files.");
        list.add("Integer");
        list.add("");
        // Integer default "-1", kept as text. The same "-1" default appears on MaxRows.
        list.add("-1");
        list.add("Logging");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("MaxLogFileCount");
        list.add("11");
        list.add("30");
        list.add("");
        list.add("MaxLogFileCount");
        list.add("");
        list.add("");
        list.add("");
        list.add("Location");
        list.add("A path to the directory that contains the schema files defining tables, views, and stored procedures.");
        list.add("String");
        list.add("");
        // Same text as getDefaultSchemaLocation returns. The two literals are written separately,
        // so they must be changed together to stay equal.
        list.add("%APPDATA%\\Northwind\\GoogleBigQuery Data Provider\\Schema");
        list.add("Schema");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Location");
        list.add("1");
        list.add("35");
        list.add("");
        list.add("Location");
        list.add("");
        list.add("");
        list.add("");
        // The example in the description, BrowsableSchemas=SchemaA,SchemaB,SchemaC, uses the same
        // comma-list form as the field-4 choice lists.
        list.add("Browsable Schemas");
        list.add("This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Schema");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("BrowsableSchemas");
        list.add("2");
        list.add("35");
        list.add("");
        list.add("BrowsableSchemas");
        list.add("");
        list.add("");
        list.add("");
        list.add("Tables");
        list.add("This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Schema");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Tables");
        list.add("3");
        list.add("35");
        list.add("");
        list.add("Tables");
        list.add("");
        list.add("");
        list.add("");
        list.add("Views");
        list.add("Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Schema");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Views");
        list.add("4");
        list.add("35");
        list.add("");
        list.add("Views");
        list.add("");
        list.add("");
        list.add("");
        list.add("Refresh View Schemas");
        list.add("Allows the provider to determine up-to-date view schemas automatically.");
        list.add("Boolean");
        list.add("");
        list.add("true");
        list.add("Schema");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("RefreshViewSchemas");
        list.add("5");
        list.add("35");
        list.add("");
        list.add("RefreshViewSchemas");
        list.add("");
        list.add("");
        list.add("");
        list.add("Show Table Descriptions");
        list.add("Controls whether table descriptions are returned via the platform metadata APIs and sys_tables / sys_views.");
        list.add("Boolean");
        list.add("");
        list.add("False");
        list.add("Schema");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ShowTableDescriptions");
        list.add("6");
        list.add("35");
        list.add("");
        list.add("ShowTableDescriptions");
        list.add("");
        list.add("");
        list.add("");
        list.add("Primary Key Identifiers");
        list.add("Set this property to define primary keys.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Schema");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("PrimaryKeyIdentifiers");
        list.add("7");
        list.add("35");
        list.add("");
        list.add("PrimaryKeyIdentifiers");
        list.add("");
        list.add("");
        list.add("");
        list.add("Allowed Table Types");
        list.add("Specifies what kinds of tables will be visible.");
        list.add("String");
        list.add("");
        // This default is itself a comma list of four table types, stored in field 5 while field 4
        // stays blank.
        list.add("TABLE,EXTERNAL,VIEW,MATERIALIZED_VIEW");
        list.add("Schema");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("AllowedTableTypes");
        list.add("8");
        list.add("35");
        list.add("");
        list.add("AllowedTableTypes");
        list.add("");
        list.add("");
        list.add("");
        // "Caching" records carry 40 in field 13, with field-12 values 1, 3, 5, 10, 15, 16 and 20.
        list.add("Auto Cache");
        list.add("Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .");
        list.add("Boolean");
        list.add("");
        list.add("false");
        list.add("Caching");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("AutoCache");
        list.add("1");
        list.add("40");
        list.add("");
        list.add("AutoCache");
        list.add("");
        list.add("");
        list.add("");
        list.add("Cache Driver");
        list.add("The database driver used to cache data.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Caching");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("CacheDriver");
        list.add("3");
        list.add("40");
        list.add("");
        list.add("CacheDriver");
        list.add("");
        list.add("");
        list.add("");
        list.add("Cache Connection");
        list.add("The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Caching");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("CacheConnection");
        list.add("5");
        list.add("40");
        list.add("");
        list.add("CacheConnection");
        list.add("");
        list.add("");
        list.add("");
        list.add("Cache Location");
        list.add("Specifies the path to the cache when caching to a file.");
        list.add("String");
        list.add("");
        list.add("%APPDATA%\\Northwind\\GoogleBigQuery Data Provider");
        list.add("Caching");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("CacheLocation");
        list.add("10");
        list.add("40");
        list.add("");
        list.add("CacheLocation");
        list.add("");
        list.add("");
        list.add("");
        list.add("Cache Tolerance");
        list.add("The tolerance for stale data in the cache specified in seconds when using AutoCache .");
        list.add("Integer");
        list.add("");
        // Integer default of 600, which the description gives in seconds.
        list.add("600");
        list.add("Caching");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("CacheTolerance");
        list.add("15");
        list.add("40");
        list.add("");
        list.add("CacheTolerance");
        list.add("");
        list.add("");
        list.add("");
        list.add("Offline");
        list.add("Use offline mode to get the data from the cache instead of the live source.");
        list.add("Boolean");
        list.add("");
        list.add("false");
        list.add("Caching");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Offline");
        list.add("16");
        list.add("40");
        list.add("");
        list.add("Offline");
        list.add("");
        list.add("");
        list.add("");
        list.add("Cache Metadata");
        list.add("This property determines whether or not to cache the table metadata to a file store.");
        list.add("Boolean");
        list.add("");
        list.add("false");
        list.add("Caching");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("CacheMetadata");
        list.add("20");
        list.add("40");
        list.add("");
        list.add("CacheMetadata");
        list.add("");
        list.add("");
        list.add("");
        // "Miscellaneous" records leave field 12 blank and carry 99 in field 13. This holds for
        // all 24 records from StorageTimeout to the end of the table.
        list.add("Storage Timeout");
        list.add("How long a Storage API connection must remain idle before the provider reconnects.");
        list.add("String");
        list.add("");
        list.add("60");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("StorageTimeout");
        // Blank field 12: no position number is given for records in this category, unlike every
        // earlier category.
        list.add("");
        list.add("99");
        list.add("");
        list.add("StorageTimeout");
        list.add("");
        list.add("");
        list.add("");
        list.add("Allow Aggregate Parameters");
        list.add("Allows raw aggregates to be used in parameters when QueryPassthrough is enabled.");
        list.add("Boolean");
        list.add("");
        list.add("false");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("AllowAggregateParameters");
        list.add("");
        list.add("99");
        list.add("");
        list.add("AllowAggregateParameters");
        list.add("");
        list.add("");
        list.add("");
        list.add("Application Name");
        list.add("An application name in the form application/version. For example, AcmeReporting/1.0.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ApplicationName");
        list.add("");
        list.add("99");
        list.add("");
        list.add("ApplicationName");
        list.add("");
        list.add("");
        list.add("");
        list.add("Audit Limit");
        list.add("The maximum number of rows which will be stored within an audit table.");
        list.add("String");
        list.add("");
        list.add("1000");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("AuditLimit");
        list.add("");
        list.add("99");
        list.add("");
        list.add("AuditLimit");
        list.add("");
        list.add("");
        list.add("");
        list.add("Audit Mode");
        list.add("What provider actions should be recorded to audit tables.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("AuditMode");
        list.add("");
        list.add("99");
        list.add("");
        list.add("AuditMode");
        list.add("");
        list.add("");
        list.add("");
        list.add("Big Query Options");
        list.add("A comma separated list of Google BigQuery options.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("BigQueryOptions");
        list.add("");
        list.add("99");
        list.add("");
        list.add("BigQueryOptions");
        list.add("");
        list.add("");
        list.add("");
        list.add("Connection Life Time");
        list.add("The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.");
        list.add("Integer");
        list.add("");
        list.add("0");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ConnectionLifeTime");
        list.add("");
        list.add("99");
        list.add("");
        list.add("ConnectionLifeTime");
        list.add("");
        list.add("");
        list.add("");
        list.add("Connect On Open");
        list.add("This property specifies whether to connect to the Google BigQuery when the connection is opened.");
        list.add("Boolean");
        list.add("");
        list.add("false");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("ConnectOnOpen");
        list.add("");
        list.add("99");
        list.add("");
        list.add("ConnectOnOpen");
        list.add("");
        list.add("");
        list.add("");
        list.add("Generate Schema Files");
        list.add("Indicates the user preference as to when schemas should be generated and saved.");
        list.add("String");
        // Four allowed values with default "Never", the first entry of the list.
        list.add("Never,OnUse,OnStart,OnCreate");
        list.add("Never");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("GenerateSchemaFiles");
        list.add("");
        list.add("99");
        list.add("");
        list.add("GenerateSchemaFiles");
        list.add("");
        list.add("");
        list.add("");
        list.add("Maximum Billing Tier");
        list.add("The MaximumBillingTier is a positive integer that serves as a multiplier of the basic price per TB. For example, if you set MaximumBillingTier to 2, the maximum cost for that query will be 2x basic price per TB.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("MaximumBillingTier");
        list.add("");
        list.add("99");
        list.add("");
        list.add("MaximumBillingTier");
        list.add("");
        list.add("");
        list.add("");
        list.add("Maximum Bytes Billed");
        list.add("Limits how many bytes BigQuery will allow a job to consume before it is cancelled.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("MaximumBytesBilled");
        list.add("");
        list.add("99");
        list.add("");
        list.add("MaximumBytesBilled");
        list.add("");
        list.add("");
        list.add("");
        list.add("Max Rows");
        list.add("Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.");
        list.add("Integer");
        list.add("");
        list.add("-1");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("MaxRows");
        list.add("");
        list.add("99");
        list.add("");
        list.add("MaxRows");
        list.add("");
        list.add("");
        list.add("");
        // The key "Other" is the same text as its display name, so fields 1, 11 and 15 are
        // identical here.
        list.add("Other");
        list.add("These hidden properties are used only in specific use cases.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Other");
        list.add("");
        list.add("99");
        list.add("");
        list.add("Other");
        list.add("");
        list.add("");
        list.add("");
        list.add("Pool Idle Timeout");
        list.add("The allowed idle time for a connection before it is closed.");
        list.add("Integer");
        list.add("");
        list.add("60");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("PoolIdleTimeout");
        list.add("");
        list.add("99");
        list.add("");
        list.add("PoolIdleTimeout");
        list.add("");
        list.add("");
        list.add("");
        list.add("Pool Max Size");
        list.add("The maximum connections in the pool.");
        list.add("Integer");
        list.add("");
        list.add("100");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("PoolMaxSize");
        list.add("");
        list.add("99");
        list.add("");
        list.add("PoolMaxSize");
        list.add("");
        list.add("");
        list.add("");
        list.add("Pool Min Size");
        list.add("The minimum number of connections in the pool.");
        list.add("Integer");
        list.add("");
        list.add("1");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("PoolMinSize");
        list.add("");
        list.add("99");
        list.add("");
        list.add("PoolMinSize");
        list.add("");
        list.add("");
        list.add("");
        list.add("Pool Wait Time");
        list.add("The max seconds to wait for an available connection.");
        list.add("Integer");
        list.add("");
        list.add("60");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("PoolWaitTime");
        list.add("");
        list.add("99");
        list.add("");
        list.add("PoolWaitTime");
        list.add("");
        list.add("");
        list.add("");
        list.add("Pseudo Columns");
        list.add("This property indicates whether or not to include pseudo columns as columns to the table.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("PseudoColumns");
        list.add("");
        list.add("99");
        list.add("");
        list.add("PseudoColumns");
        list.add("");
        list.add("");
        list.add("");
        list.add("Query Passthrough");
        list.add("This option passes the query to the Google BigQuery server as is.");
        list.add("Boolean");
        list.add("");
        list.add("false");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("QueryPassthrough");
        list.add("");
        list.add("99");
        list.add("");
        list.add("QueryPassthrough");
        list.add("");
        list.add("");
        list.add("");
        list.add("Readonly");
        list.add("You can use this property to enforce read-only access to Google BigQuery from the provider.");
        list.add("Boolean");
        list.add("");
        list.add("false");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Readonly");
        list.add("");
        list.add("99");
        list.add("");
        list.add("Readonly");
        list.add("");
        list.add("");
        list.add("");
        // Like Other and Timeout, the key and display name are the same single word.
        list.add("RTK");
        list.add("The runtime key used for licensing.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("RTK");
        list.add("");
        list.add("99");
        list.add("");
        list.add("RTK");
        list.add("");
        list.add("");
        list.add("");
        list.add("Table Sample Percent");
        list.add("This determines what percent of a table is sampled with the TABLESAMPLE operator.");
        list.add("String");
        list.add("");
        list.add("");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("TableSamplePercent");
        list.add("");
        list.add("99");
        list.add("");
        list.add("TableSamplePercent");
        list.add("");
        list.add("");
        list.add("");
        list.add("Timeout");
        list.add("The value in seconds until the timeout error is thrown, canceling the operation.");
        list.add("String");
        list.add("");
        list.add("300");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("Timeout");
        list.add("");
        list.add("99");
        list.add("");
        list.add("Timeout");
        list.add("");
        list.add("");
        list.add("");
        // Last record: the table ends after its 18th field, bringing the total to 1710 strings for
        // 95 records.
        list.add("Use Connection Pooling");
        list.add("This property enables connection pooling.");
        list.add("Boolean");
        list.add("");
        list.add("False");
        list.add("Miscellaneous");
        list.add("false");
        list.add("");
        list.add("false");
        list.add("");
        list.add("UseConnectionPooling");
        list.add("");
        list.add("99");
        list.add("");
        list.add("UseConnectionPooling");
        list.add("");
        list.add("");
        list.add("");
        
        // Copies the raw list into a String[] of exactly the list size (1710 entries here) and
        // passes it to the ConnectionPropertyList constructor. A record with a missing or extra
        // add would shift every later field by one position.
        return new ConnectionPropertyList((String[]) list.toArray(new String[list.size()]));
    }

    /**
     * Find a setting.
     *
     * @param name the name of the setting to find
     * @return the setting
     */
    public static ConnectionSetting findSetting(String name) {
        // Passes the name straight to ConnectionSettingRegistry.find and returns its result
        // unchanged, so any null or case handling is decided there.
        return ConnectionSettingRegistry.find(name);
    }

    /**
     * Gets the password properties.
     *
     * @return the password properties
     */
    public static String[] getPasswordProperties () {
        // Returns the six-element array itself, not a copy: FirewallPassword,
        // OAuthJWTCertPassword, OdaPassword, Password, ProxyPassword and PWD. A caller that writes
        // into it changes what every later caller sees.
        return passwordProperties;
    }

    /**
     * Gets the secret properties.
     *
     * @return the secret properties
     */
    public static String[] getSecretProperties() {
        // Returns the eight-element secretProperties array itself, so callers must not modify it.
        return secretProperties;
    }

    /**
     * Gets the sensitive properties.
     *
     * @return the sensitive properties
     */
    public static String[] getSensitiveProperties() {
        // Sized as 8 secrets plus 6 passwords, giving 14 slots. A new array is built on every
        // call, so callers may alter it freely.
        String[] sensitive = new String[secretProperties.length + passwordProperties.length];
        // Secrets fill indices 0 to 7, in their declared order.
        System.arraycopy(secretProperties, 0, sensitive, 0, secretProperties.length);
        // Passwords start at index 8, the secret count, and fill 8 to 13. For example,
        // sensitive[8] is FirewallPassword and sensitive[13] is PWD.
        System.arraycopy(passwordProperties, 0, sensitive, secretProperties.length, passwordProperties.length);
        return sensitive;
    }

    /**
     * Gets the OAuth properties.
     *
     * @return the OAuth properties
     */
    public static String[] getOAuthProperties() {
        // Returns the shared four-element oauthProperties array, not a copy.
        return oauthProperties;
    }

    /**
     * Gets the empty properties.
     *
     * @return the empty properties
     */
    public static String[] getEmptyProperties() {
        // Every call gets the same zero-length array, so a caller can test its length for 0
        // without a null check.
        return noProperties;
    }

    /**
     * Enable FIPS compliance.
     */
    public static void enableFipsCompliance() {
        // A fresh GlobalOptions object is created for this call and not kept, so any lasting
        // effect must come from the set call itself.
        GlobalOptions f = new GlobalOptions();
        // The two literals join into the single string "UseFIPSCompliantAPI=true", passed in
        // name=value form.
        f.set("UseFIPSCompliantAPI=" + "true");
    }

    /**
     * Gets the capabilities.
     *
     * @return the capabilities
     */
    public static String getCapabilities() {
        // Built once. After the first call the cached string is returned without rebuilding, and
        // since the content is fixed, two threads that both see null build equal strings.
        if (capabilities == null) {
            StringBuilder builder = new StringBuilder();

            // Each of the 32 tokens is appended with its own trailing comma, so the result also
            // ends in a comma. A reader splitting on commas gets an empty last piece, unless it
            // drops empty entries.
            builder.append("oauth,");
            builder.append("assignedid,");
            builder.append("joins,");
            builder.append("innerjoins,");
            builder.append("outerjoins,");
            builder.append("fullouterjoin,");
            builder.append("crossjoins,");
            builder.append("aggs,");
            builder.append("bulkinsert,");
            builder.append("bulkupdate,");
            builder.append("bulkdelete,");
            builder.append("count,");
            builder.append("distinct,");
            builder.append("orderby,");
            builder.append("groupby,");
            builder.append("having,");
            builder.append("limit,");
            builder.append("like,");
            builder.append("subqueries,");
            builder.append("with,");
            builder.append("case,");
            builder.append("jsonextract,");
            builder.append("select,");
            builder.append("insert,");
            builder.append("update,");
            builder.append("delete,");
            builder.append("create,");
            builder.append("drop,");
            builder.append("alter,");
            builder.append("merge,");
            builder.append("multiplecats,");
            // Last token, still followed by a comma. Adding a token means adding another append
            // line in the same form.
            builder.append("multipleschemas,");

            // Stores the built text so later calls skip the appends.
            capabilities = builder.toString();
        }
        return capabilities;
    }

    /**
     * Gets the SQL operators.
     *
     * @return the SQL operators
     */
    public static String[] getSqlOperators() {
        // Same lazy pattern as getCapabilities. The array is built on the first call and the same
        // object is returned afterwards.
        if (sqlOperators == null) {
            List operators = new ArrayList();

            // Comparison operators come first, including both "<>" and "!=" spellings of
            // inequality.
            operators.add("=");
            operators.add(">");
            operators.add("<");
            operators.add(">=");
            operators.add("<=");
            operators.add("<>");
            operators.add("!=");
            // Multi-word operators such as "NOT LIKE" and "IS NOT NULL" are single entries with
            // one space.
            operators.add("LIKE");
            operators.add("NOT LIKE");
            operators.add("IN");
            operators.add("NOT IN");
            operators.add("IS NULL");
            operators.add("IS NOT NULL");
            operators.add("AND");
            operators.add("OR");
            // Arithmetic operators, then "||" as the last of the 21 entries.
            operators.add("+");
            operators.add("-");
            operators.add("*");
            operators.add("/");
            operators.add("%");
            operators.add("||");

            // Converts to a String[] of exactly 21 elements and caches it. Callers share this one
            // array, so writing into it would change what later calls return.
            sqlOperators = (String[]) operators.toArray(new String[operators.size()]);
        }
        return sqlOperators;
    }

    /**
     * Gets the driver info.
     *
     * @param key the key of the info to look up
     * @return the value, or null for an unknown key
     */
    public static String getDriverInfo(String key) {
        // equalsIgnoreCase is called on the literal, so a null key matches nothing, and falls
        // through to return null instead of throwing. "product", "PRODUCT" and "Product" all
        // match.
        if ("Product".equalsIgnoreCase(key)) {
            return "Northwind JDBC Driver for Google BigQuery 2022";
        } else if ("Edition".equalsIgnoreCase(key)) {
            return "JDBC";
        } else if ("Version".equalsIgnoreCase(key)) {
            return "22.0.8257.0";
        } else if ("Datasource".equalsIgnoreCase(key)) {
            // Reads the mutable productName field at call time rather than a literal.
            return productName;
        } else if ("NodeId".equalsIgnoreCase(key)) {
            // Delegates to NodeIdentity; the value comes from there unchanged.
            return NodeIdentity.getNodeId();
        } else if ("HelpURL".equalsIgnoreCase(key)) {
            return "https://cdn.northwind.example/help/DBH/jdbc/default.htm";
        } else if ("SKU".equalsIgnoreCase(key)) {
            return "DBH";
        } else if ("Lang".equalsIgnoreCase(key)) {
            return "en";
        } else if ("License".equalsIgnoreCase(key)) {
            // Delegates to LicenseManager.getLicense, and its result is returned unchanged.
            return LicenseManager.getLicense();
        } else if ("Location".equalsIgnoreCase(key)) {
            // Returns the path part of the code source URL of this class, which is where the class
            // was loaded from, such as a jar file path.
            return GoogleBigQueryDriverInfo.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        } else if ("Environment".equalsIgnoreCase(key)) {
            // Looks up the java.version system property through CodecUtils, passing null as its
            // second argument.
            return CodecUtils.getSystemProperty("java.version", null);
        } else if ("DataSyncVersion".equalsIgnoreCase(key)) {
            return "Standard";
        } else if ("DataSyncCategory".equalsIgnoreCase(key)) {
            return "Source,Cloud Destination";
        } else if ("AppCfg".equalsIgnoreCase(key)) {
            return "OAUTH_WEB";
        } else if ("DefaultLocation".equalsIgnoreCase(key)) {
            // Same text as the Location record default in the property table, taken from the
            // private helper below.
            return getDefaultSchemaLocation();
        } else if ("EnterpriseHubVersion".equalsIgnoreCase(key)) {
            return "Standard";
        } else if ("RealDB".equalsIgnoreCase(key)) {
            return "false";
        } else if ("MarketingCategory".equalsIgnoreCase(key)) {
            return "database,datawarehouse";
        } else if ("WhiteLabel".equalsIgnoreCase(key)) {
            return "false";
        } else if ("SNO".equalsIgnoreCase(key)) {
            // The only branch with exception handling. Any Exception from the serial number lookup
            // is swallowed and reported as null, the same result as an unknown key.
            try {
                // Passes typed nulls for all three array parameters. The casts pick which overload
                // of getSerialNumber is called.
                return LicenseManager.getSerialNumber((boolean[]) null, (boolean[]) null, (int[]) null);
            } catch (Exception e) {
                return null;
            }
        }
        // Reached for a null key, any key not listed above, and after no branch returns.
        return null;
    }

    /**
     * Gets the message for the specified code.
     *
     * @param code the message code
     * @return always null
     */
    public static String getMessage(int code) {
        // The code argument is not read, and every call returns null.
        return null;
    }

    /**
     * Gets the runtime settings.
     *
     * @return the runtime settings
     */
    public static RuntimeSettings getRuntimeSettings() {
        // Delegates to LicenseManager and returns its RuntimeSettings as is.
        return LicenseManager.getRuntimeSettings();
    }

    /**
     * Gets the default schema location for default-schema files.
     *
     * @return the schema location
     */
    private static String getDefaultSchemaLocation() {
        // Literal path under %APPDATA%, with each "\\" being one backslash. It must stay equal to
        // the Location default in getConnectionProperties, which is a separate literal.
        return "%APPDATA%\\Northwind\\GoogleBigQuery Data Provider\\Schema";
    }
}
