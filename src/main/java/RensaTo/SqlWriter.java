package RensaTo;

/**
 * Binds a dialect's identifier quoting to the builder that writes statements for it.
 */
public class SqlWriter {
	private final String quoteFormat;
	private BaseSqlBuilder builder;

	private SqlWriter(String quoteFormat) {
		this.quoteFormat = quoteFormat;
	}

	/** A writer for the named dialect: MySQL quotes with backticks, the others with double quotes. */
	public static SqlWriter create(String dialectName) {
		return new SqlWriter(CodecUtils.equalsIgnoreCase(dialectName, "MySQL") ? "`%s`" : "\"%s\"");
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
		return String.format(quoteFormat, identifier);
	}
}
