package RensaTo;

/**
 * The registry's SYSCALL operation: EXEC or CALL of a stored procedure, with the statement's
 * parameters (? and @name) bound first.
 */
public class SysCallOperation extends StoredProcedureStatement {

	@Override
	protected void afterExecute(Properties props) throws CodecException {
		if (query.getStatement() != null)
			QueryTranslator.bindParameters(query, parameters);
		super.afterExecute(props);
	}
}
