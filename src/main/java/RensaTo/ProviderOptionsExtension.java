package RensaTo;

/**
 * The provider's options extension, named by the registry; the options are GoogleBigQueryConfig's.
 */
public class ProviderOptionsExtension {
}
