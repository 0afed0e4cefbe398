package RensaTo;

/** The generic SQL writer: the engine's own dialect, names quoted with double quotes. */
public class SqlTextBuilder extends BaseSqlBuilder {

	public SqlTextBuilder(SqlWriter writer) {
		super(writer);
		DialectOptions options = new DialectOptions();
		options.setIdentifierQuoting(true);
		applyOptions(options);
	}

	@Override
	public SqlWriter createWriter(String output) {
		return SqlWriter.getInstance().copy();
	}
}
