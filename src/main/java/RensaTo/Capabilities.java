package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * What a source takes in the SQL pushed to it: WHERE per table, ORDER BY, LIMIT, an OFFSET clause,
 * and the operator or function tokens it refuses in a clause. By default everything, as BigQuery
 * runs whole statements.
 */
public class Capabilities {
	private final boolean orderBy;
	private final boolean limit;
	private final boolean offsetClause;
	private final List<Object> refused = new ArrayList<Object>();

	public Capabilities() {
		this(true, true, true);
	}

	public Capabilities(boolean orderBy, boolean limit, boolean offsetClause) {
		this.orderBy = orderBy;
		this.limit = limit;
		this.offsetClause = offsetClause;
	}

	public ExecutionMode getPushdownLevel() {
		return ExecutionMode.Partial;
	}

	public boolean supportsPushdown() {
		return true;
	}

	public boolean supportsOrderBy() {
		return orderBy;
	}

	public boolean supportsLimit(int offset) {
		return limit;
	}

	public boolean usesOffsetClause() {
		return offsetClause;
	}

	/** True (as a BoolValue) when the source cannot take the expression in WHERE. */
	public Object evaluate(Expression e) {
		String token = e instanceof ComparisonExpression ? ((ComparisonExpression) e).getSymbol() : null;
		return new BoolValue(token != null && refused.contains(token));
	}

	public List<Object> getClauseTokens(ClauseType type) {
		return refused;
	}
}
