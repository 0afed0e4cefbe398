package RensaTo;

/**
 * The registry's EXECOPERATION: EXEC of a named operation, dispatched by its Operation name.
 */
public class ExecOperation extends GoogleBigQueryCoreOperation {
}
