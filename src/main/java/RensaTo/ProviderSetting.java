/*
 * Names the keys of the provider's settings; ProviderSettings stores its values in an EnumMap
 * keyed by these constants, so each setting holds at most one value and is looked up by constant
 * rather than by string.
 */
package RensaTo;

/**
 * The names of the provider's settings (BigQueryProviderRegistry.registerDefaultProperties).
 */
public enum ProviderSetting {
	/**
	 * A caller's lookup matches only the exact constant, so renaming one changes which stored
	 * value that caller finds; an EnumMap also iterates its keys in this declaration order.
	 */
	ExternalBulkInfoColumns, SourceResolvesBatchSize, UseOAuth, HasEmbeddedOAuthToken, IsBulkModeSupport,
	FlexibleSchema, ServerSideFunctions, ReportsGMTTime, PreferredDateFormats, SupportsAccessMultipleIdSelect,
	AllowUpdatesWithoutKey, SourceResolvesAliases, NormalizationOptions, ADOOpsFullColumnNameForJoins,
	SupportSchemaOnlyQuery, SupportNoTableQuery, SupportsMultipleCatalogs, SupportsMultipleSchemas,
	SupportIntervalExpressions, SchemaProperty, SQLCapabilityCriteria, PagingMode, SourceResolvesFunctions,
	CatalogProperty, QueryEvaluation, StringFunctions, IdentifierPattern, KeyProperties, CreateSchemaProcedures,
	Dialect, IdentifierOpenQuote, IdentifierCloseQuote, CaseSensitive, ParallelPageProviderQueueSize,
	PreferredCacheOptions, HttpInBufferSize, EnableEFAdvancedQuery, DataTypeExtensionClass,
	ProviderOptionsExtensionClass, CustomizedSysTableColumns, UseRSBTime, CheckNumericDateRanges,
	ResetSchemaCacheOnDDL
}
