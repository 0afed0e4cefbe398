package RensaTo;

/**
 * Hooks of a SQL dialect for the parser and the writer: dialect-only function syntax, type names
 * and quoting.
 */
public abstract class SqlDialect {

	/** Parses a dialect-only function at the cursor; null, with the cursor unmoved, when none. */
	public Expression parseWindowFunction(StringSource source) throws Exception {
		return null;
	}

	/** The dialect's name of a type given by name; unknown names throw. */
	public abstract String toBigQueryTypeName(String typeName) throws Exception;

	public abstract QuoteInfo getQuoteInfo();

	/** The dialect's name of a JDBC type name. */
	public String convert(String typeName) throws Exception {
		return toBigQueryTypeName(typeName);
	}
}
