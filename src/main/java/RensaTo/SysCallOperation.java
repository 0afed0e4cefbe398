package RensaTo;

/**
 * The registry's SYSCALL operation: EXEC or CALL of a stored procedure.
 */
public class SysCallOperation extends StoredProcedureStatement {
}
