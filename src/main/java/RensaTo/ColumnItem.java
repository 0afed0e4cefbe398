package RensaTo;

/**
 * A column node of the item graph: the column (or value) it stands for, the table it was
 * resolved to, its place in the resolver's column index and, once bound, its position and
 * metadata in the table.
 */
public interface ColumnItem extends ItemNode {
	String getName();

	String getAlias();

	TableSpec getTable();

	void setTable(TableSpec table);

	/** The alias of the table the column was resolved to. */
	String getTableName();

	TableSpec getTableRef();

	int getBlockIndex();

	SelectResolver.ColumnIndex.ColumnBucket getBucket();

	int getLevel();

	void setLevel(int level);

	boolean isInHaving();

	boolean isInJoin();

	/** True for a value that needs no table (a literal). */
	boolean isStandalone();

	/** True for a value the table's metadata does not list: a literal or a pseudo-column. */
	boolean isPseudo();

	/** Binds an outer query's column to this node of a nested query. */
	void bindTo(ColumnItem inner);

	ColumnItem copy() throws Exception;

	/** The copy the column index keeps, in the given resolver block and bucket. */
	ColumnItem newNode(int blockIndex, SelectResolver.ColumnIndex.ColumnBucket bucket) throws Exception;

	/** True when WHERE compares the column for equality with a constant. */
	boolean hasConstantValue();

	/** That constant as a named value, or null. */
	ParamEntry getConstantValue();

	/** The model expression the node stands for. */
	Expression getExpression();

	StringBuilder appendSql(StringBuilder builder) throws Exception;

	void bind(ResolverContext ctx) throws Exception;

	/** Binds the column to its position and metadata in the table. */
	void bind(int position, ColumnMeta meta);

	void setHidden(boolean hidden);

	/** The name the column is read by in the source. */
	String getSourceName();

	/** True when the column binds by its source name first. */
	boolean isBoundByName();
}
