package RensaTo;

/** A WHERE predicate pushed to one table. */
public class PartialWhere {
	private final String sql;

	public PartialWhere(String sql) {
		this.sql = sql;
	}

	public PartialWhere combine(PartialWhere other, DbConnection db) {
		return new PartialWhere("(" + sql + ") AND (" + other.sql + ")");
	}

	public String toSql() {
		return sql;
	}
}
