package RensaTo;

/**
 * Binds a dialect's identifier quoting to the builder that writes statements for it. The shared
 * instance writes the engine's own SQL, quoting only names that are no plain identifiers.
 */
public class SqlWriter {
	private static SqlWriter instance;
	private final String quoteFormat;
	private final boolean plainNamesBare;
	private BaseSqlBuilder builder;

	private SqlWriter(String quoteFormat) {
		this(quoteFormat, false);
	}

	private SqlWriter(String quoteFormat, boolean plainNamesBare) {
		this.quoteFormat = quoteFormat;
		this.plainNamesBare = plainNamesBare;
	}

	/** The writer of the engine's own SQL. */
	public static synchronized SqlWriter getInstance() {
		if (instance == null) instance = new SqlWriter("\"%s\"", true).withText();
		return instance;
	}

	/** A writer of the engine's SQL with a builder of its own (for a nested statement). */
	SqlWriter copy() {
		return new SqlWriter(quoteFormat, plainNamesBare).withText();
	}

	private SqlWriter withText() {
		builder = new SqlTextBuilder(this);
		return this;
	}

	public String toSql(Expression e) throws Exception {
		return builder.formatExpression(e);
	}

	/** A FROM item with its joins. */
	public String toSql(TableSpec table) throws Exception {
		return builder.formatTableItem(table);
	}

	/** Further aliases: " AS a AS b". */
	public String toSql(TableAlias alias) {
		StringBuilder sb = new StringBuilder();
		for (TableAlias a = alias; a != null; a = a.getNext()) sb.append(" AS ").append(quote(a.getTable().getAlias()));
		return sb.toString();
	}

	/** The items, comma separated. */
	public String formatList(ItemList<? extends Expression> items) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Expression e : items) sb.append(sb.length() > 0 ? ", " : "").append(toSql(e));
		return sb.toString();
	}

	/** A writer for the named dialect: MySQL quotes with backticks, the others with double quotes. */
	public static SqlWriter create(String dialectName) {
		return new SqlWriter(CodecUtils.equalsIgnoreCase(dialectName, "MySQL") ? "`%s`" : "\"%s\"");
	}

	/** A writer of a dialect's SQL: BigQuery quotes with backticks. */
	public static SqlWriter forDialect(SqlDialect dialect) {
		return create("MySQL");
	}

	public void setBuilder(BaseSqlBuilder builder) {
		this.builder = builder;
	}

	/** The statement's text as the builder writes it. */
	public String write(ConnectionHandler statement) throws Exception {
		builder.convert(statement);
		return builder.getSql();
	}

	public String quote(String identifier) {
		if (plainNamesBare && identifier.matches("[A-Za-z_][A-Za-z0-9_]*")) return identifier;
		return String.format(quoteFormat, identifier);
	}
}
