package RensaTo;

/**
 * The columns of a batch's result rows (success, code, message, status, affected rows, job id, location), named by the registry for bulk operations.
 */
public class BulkInfoColumns {
}
