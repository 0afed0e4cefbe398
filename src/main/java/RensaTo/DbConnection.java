package RensaTo;

/**
 * The connection as the resolvers see it: its information, what it takes in pushed-down SQL,
 * and the main table of the statement being resolved (unqualified columns of a join are linked
 * to it).
 */
public class DbConnection {
	private final ConnectionInfo info;
	private final Capabilities capabilities;
	private TableSpec currentTable;

	public DbConnection(ConnectionInfo info, Capabilities capabilities) {
		this.info = info;
		this.capabilities = capabilities;
	}

	public ConnectionInfo getInfo() {
		return info;
	}

	public Capabilities getCapabilities() {
		return capabilities;
	}

	public TypeRegistry getTypeInfo() {
		return info.getTypeRegistry();
	}

	public TableSpec getCurrentTable() {
		return currentTable;
	}

	public void setCurrentTable(TableSpec table) {
		currentTable = table;
	}

	/** Pseudo-columns show only where they are named. */
	public ExpressionCategory categorize(Expression e) {
		return e instanceof SimpleColumn && isPseudoColumn(((SimpleColumn) e).getName()) ? ExpressionCategory.HIDDEN : ExpressionCategory.VISIBLE;
	}

	/** The nested source being resolved, which takes the outer query's nodes; none here. */
	public SourceInfo getSourceInfo() {
		return null;
	}

	/** The service runs native SQL given as NativeQuery('...'). */
	public boolean allowsNativeQuery() {
		return true;
	}

	/** BigQuery's partition pseudo-columns. */
	public static boolean isPseudoColumn(String name) {
		return StringUtil.equalsIgnoreCase(name, "_PARTITIONTIME") || StringUtil.equalsIgnoreCase(name, "_PARTITIONDATE");
	}
}
