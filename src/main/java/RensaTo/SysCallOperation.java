package RensaTo;

import java.util.ArrayList;

/**
 * The registry's SYSCALL operation: EXEC or CALL of a stored procedure, with the statement's
 * parameters (? and @name) bound first.
 */
public class SysCallOperation extends StoredProcedureStatement {

	@Override
	protected void afterExecute(Properties props) throws CodecException {
		ArrayList<Object> values = new ArrayList<>();
		ArrayList<String> names = new ArrayList<>();
		for (int i = 1; parameters != null && i <= parameters.size(); i++) {
			values.add(parameters.get(i));
			names.add(parameters.getName(i));
		}
		if (query.getStatement() != null)
			QueryTranslator.bindParameters(query, values, names);
		super.afterExecute(props);
	}
}
