package RensaTo;

/**
 * The registry's GOOGLEBIGQUERYADOCORE operation: the named service operations.
 */
public class GoogleBigQueryCoreOperation extends GoogleBigQueryAdoCore {
}
