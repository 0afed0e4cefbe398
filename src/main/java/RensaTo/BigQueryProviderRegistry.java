/*
 * Builds the BigQuery provider's fixed configuration when the class loads. The static initializer
 * fills defaultProperties through registerDefaultProperties, then maps upper-case operation keys
 * to the classes that implement them in providerClasses. createConnectionChain stands apart: it
 * stacks five layers on one connection, each layer taking the one built before it, so the returned
 * QueryLayer is the outermost entry point and BaseLayer the innermost. All state here is static
 * and shared by every user of the class.
 */
package RensaTo;

import java.util.Hashtable;

public class BigQueryProviderRegistry {
	/**
	 * Maps an operation key to its implementing class; Hashtable matches keys exactly, so a lookup
	 * must use the same upper-case spelling the static initializer stores.
	 */
	public static final Hashtable<String, Class> providerClasses = new Hashtable<String, Class>();
	public static final Hashtable<String, Class> unusedClasses = null;
	/**
	 * Filled by the static initializer; because this field's initializer appears before the static
	 * block, the object already exists when registerDefaultProperties runs.
	 */
	public static final ProviderSettings defaultProperties = new ProviderSettings();

	public static ConnectionLayer createConnectionChain(final ProviderConnection connection, final ProviderDescriptor description) {
		// BaseLayer gets null as its next layer, which ends the chain; the construction order
		// fixes how calls pass from QueryLayer through paging, cache and session down to the base.
		final BaseLayer base = new BaseLayer(connection, null);
		final SessionLayer session = new SessionLayer(connection, base);
		final CacheLayer cache = new CacheLayer(connection, session);
		final PagingLayer paging = new PagingLayer(connection, cache);
		final QueryLayer chain = new QueryLayer(connection, paging);
		return chain;
	}

	/**
	 * Writes the provider's defaults into props one key at a time; the values mix Booleans,
	 * Integers, strings, string arrays, classes and helper instances, so a reader of a setting
	 * must expect the type stored for that key here.
	 */
	public static void registerDefaultProperties(final ProviderSettings props) {
		props.set(ProviderSetting.ExternalBulkInfoColumns, BulkInfoColumns.class);
		props.set(ProviderSetting.SourceResolvesBatchSize, Boolean.valueOf(true));
		props.set(ProviderSetting.UseOAuth, "*");
		props.set(ProviderSetting.HasEmbeddedOAuthToken, Boolean.valueOf(true));
		props.set(ProviderSetting.IsBulkModeSupport, Boolean.valueOf(true));
		props.set(ProviderSetting.FlexibleSchema, Boolean.valueOf(true));
		// Stored as a String array, whereas StringFunctions below is one comma-separated string,
		// so the two keys are read in different shapes.
		final String[] serverSideFunctions = {
				"AVG", "CORR", "COUNT", "COUNT_DISTINCT", "COVAR_POP", "COVAR_SAMP", "CURRENT_DATE",
				"FIRST", "GROUP_CONCAT", "LAST", "MAX", "MIN", "NEST", "NTH", "QUANTILES", "STDDEV", "STDDEV_POP",
				"STDDEV_SAMP", "SUM", "TOP", "VARIANCE", "VAR_POP", "VAR_SAMP"
		};
		props.set(ProviderSetting.ServerSideFunctions, serverSideFunctions);
		props.set(ProviderSetting.ReportsGMTTime, Boolean.valueOf(false));
		props.set(ProviderSetting.PreferredDateFormats, new String[] { "TICKS", "TIMETICKS" });
		props.set(ProviderSetting.SupportsAccessMultipleIdSelect, Boolean.valueOf(true));
		props.set(ProviderSetting.AllowUpdatesWithoutKey, Boolean.valueOf(true));
		props.set(ProviderSetting.SourceResolvesAliases, Boolean.valueOf(true));
		final String[] normalizationOptions = {
				"OperationExpression", "ImplicitCommaJoin", "FixUniqueAlias",
				"AnonymousAlias", "ReplaceByAliasInGroupBy", "ReplaceByAliasInOrderBy", "EmptyGroupBy"
		};
		props.set(ProviderSetting.NormalizationOptions, normalizationOptions);
		props.set(ProviderSetting.ADOOpsFullColumnNameForJoins, Boolean.valueOf(true));
		props.set(ProviderSetting.SupportSchemaOnlyQuery, Boolean.valueOf(true));
		props.set(ProviderSetting.SupportNoTableQuery, Boolean.valueOf(true));
		props.set(ProviderSetting.SupportsMultipleCatalogs, Boolean.valueOf(true));
		props.set(ProviderSetting.SupportsMultipleSchemas, Boolean.valueOf(true));
		props.set(ProviderSetting.SupportIntervalExpressions, Boolean.valueOf(true));
		// Datasets act as schemas and projects as catalogs (see CatalogProperty below);
		// KeyProperties lists the same two names.
		props.set(ProviderSetting.SchemaProperty, "DatasetId");
		props.set(ProviderSetting.SQLCapabilityCriteria, SqlCapabilities.criteria);
		props.set(ProviderSetting.PagingMode, new PagingStrategy());
		props.set(ProviderSetting.SourceResolvesFunctions, "FullFunction");
		props.set(ProviderSetting.CatalogProperty, "ProjectId");
		props.set(ProviderSetting.QueryEvaluation, QueryEvaluator.class);
		final String stringFunctions = "CONCAT, LEFT, LTRIM, REPLACE, RIGHT, RTRIM, SUBSTRING, ASCII, CHAR, SOUNDEX, SPACE";
		props.set(ProviderSetting.StringFunctions, stringFunctions);
		// Accepts 1 to 128 characters drawn from letters, digits and underscore; for example
		// my_table_1 matches while my-table does not.
		props.set(ProviderSetting.IdentifierPattern, "[A-Za-z0-9_]{1,128}");
		props.set(ProviderSetting.KeyProperties, new String[] { "DatasetId", "ProjectId" });
		props.set(ProviderSetting.CreateSchemaProcedures, new String[] { "CreateSchema" });
		props.set(ProviderSetting.Dialect, new TypeConverter());
		// Identifiers are wrapped in a backtick on both sides, the same quoting the statement
		// converter writes by hand.
		props.set(ProviderSetting.IdentifierOpenQuote, "`");
		props.set(ProviderSetting.IdentifierCloseQuote, "`");
		props.set(ProviderSetting.CaseSensitive, Boolean.valueOf(true));
		props.set(ProviderSetting.ParallelPageProviderQueueSize, Integer.valueOf(10000));
		props.set(ProviderSetting.PreferredCacheOptions, "BatchSize=100000");
		props.set(ProviderSetting.HttpInBufferSize, Integer.valueOf(2097152));
		props.set(ProviderSetting.EnableEFAdvancedQuery, Boolean.valueOf(true));
		props.set(ProviderSetting.DataTypeExtensionClass, DataTypeExtension.class);
		props.set(ProviderSetting.ProviderOptionsExtensionClass, ProviderOptionsExtension.class);
		// Entry in name=property form; the other: prefix matches column properties such as
		// other:mode that the statement converter reads.
		final String[] customizedSysTableColumns = { "PolicyTags=other:policytags" };
		props.set(ProviderSetting.CustomizedSysTableColumns, customizedSysTableColumns);
		props.set(ProviderSetting.UseRSBTime, Boolean.valueOf(true));
		props.set(ProviderSetting.CheckNumericDateRanges, Boolean.valueOf(false));
		props.set(ProviderSetting.ResetSchemaCacheOnDDL, Boolean.valueOf(true));
	}

	static {
		registerDefaultProperties(defaultProperties);
		// Keys are upper-case dotted names; a later put with an equal key would replace the class
		// stored earlier.
		providerClasses.put("COREOPS.CREATESCHEMA", CreateSchemaOperation.class);
		providerClasses.put("RSSBUS.GOOGLEBIGQUERYADOOPS.OAUTH", OAuthOperation.class);
		providerClasses.put("RSSBUS.GOOGLEBIGQUERYADOOPS.GOOGLEBIGQUERYADOCORE", GoogleBigQueryCoreOperation.class);
		providerClasses.put("RSSBUS.GOOGLEBIGQUERYADOOPS.SYSTABLES", SysTablesOperation.class);
		providerClasses.put("RSSBUS.GOOGLEBIGQUERYADOOPS.SYSTABLECOLUMNS", SysTableColumnsOperation.class);
		providerClasses.put("RSSBUS.GOOGLEBIGQUERYADOOPS.SYSPROCEDURES", SysProceduresOperation.class);
		providerClasses.put("RSSBUS.GOOGLEBIGQUERYADOOPS.SYSPROCEDUREPARAMETERS", SysProcedureParametersOperation.class);
		providerClasses.put("RSSBUS.GOOGLEBIGQUERYADOOPS.SYSDATA", SysDataOperation.class);
		providerClasses.put("RSSBUS.GOOGLEBIGQUERYADOOPS.SYSCALL", SysCallOperation.class);
		providerClasses.put("RSSBUS.GOOGLEBIGQUERYADOOPS.CREATETABLE", CreateTableOperation.class);
		providerClasses.put("RSSBUS.GOOGLEBIGQUERYADOOPS.ALTERTABLE", AlterTableOperation.class);
		providerClasses.put("RSSBUS.GOOGLEBIGQUERYADOOPS.DROPTABLE", DropTableOperation.class);
		providerClasses.put("RSSBUS.GOOGLEBIGQUERYADOOPS.SYSSCHEMAS", SysSchemasOperation.class);
		providerClasses.put("RSSBUS.GOOGLEBIGQUERYADOOPS.SYSCATALOGS", SysCatalogsOperation.class);
		providerClasses.put("RSSBUS.GOOGLEBIGQUERYADOOPS.SYSKEYCOLUMNS", SysKeyColumnsOperation.class);
		providerClasses.put("RSSBUS.GOOGLEBIGQUERYADOOPS.PARTITIONSLIST", PartitionsListOperation.class);
		providerClasses.put("RSSBUS.GOOGLEBIGQUERYADOOPS.PARTITIONSVALUES", PartitionsValuesOperation.class);
		providerClasses.put("RSSBUS.GOOGLEBIGQUERYADOOPS.TESTCONNECTION", TestConnectionOperation.class);
		providerClasses.put("RSSBUS.COREOPS.EXECOPERATION", ExecOperation.class);
	}
}
