package RensaTo;

import java.util.ArrayList;

/**
 * A table in FROM or DML: project (catalog), dataset (schema), name and alias, or a derived
 * table (subquery), with the tables joined to it. Without an alias the name serves as alias;
 * without a name (no FROM, or a subquery) the reference is empty. The full name, the key of the
 * table metadata, is the dotted catalog.schema.name of the parts given. The resolvers see a FROM
 * item as a chain: each table holds the join of the next one.
 */
public class TableSpec implements Cloneable {
	private final String catalog;
	private final String schema;
	private final String name;
	private final String alias;
	private final Object extra;
	private TableSource subquery;
	private final ArrayList<JoinSpec> joins = new ArrayList<JoinSpec>();
	private TableSpec inner;
	private TableAlias aliasChain;
	private ItemList<TableSpec> relationTables;

	public TableSpec(String catalog, String schema, String name) {
		this(catalog, schema, name, null, null);
	}

	public TableSpec(String catalog, String schema, String name, String alias) {
		this(catalog, schema, name, alias, null);
	}

	/** The extra object is carried along for the parser (table hints). */
	public TableSpec(String catalog, String schema, String name, String alias, Object extra) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.alias = alias;
		this.extra = extra;
	}

	/** A table by its name alone, such as a local #TEMP table. */
	public TableSpec(String name) {
		this(null, null, name, null, null);
	}

	/**
	 * A FROM item as the resolvers rebuild it: the table, its join, the table it wraps (or null),
	 * its derived-table query, its procedure call (none in this model), its further aliases and
	 * hints.
	 */
	public TableSpec(String catalog, String schema, String name, String alias, JoinSpec join, TableSpec inner,
			TableSource source, FunctionCall call, TableAlias aliasChain, Object hints) {
		this(catalog, schema, name, alias, hints);
		if (join != null) joins.add(join);
		this.inner = inner;
		this.subquery = source;
		this.aliasChain = aliasChain;
	}

	/** A relation: the query it selects (or null), the named table it reads and the tables it covers. */
	public TableSpec(TableSource select, TableSpec from, ItemList<TableSpec> tables) {
		this(from == null ? null : from.catalog, from == null ? null : from.schema, from == null ? null : from.name,
				from == null ? null : from.alias, from == null ? null : from.extra);
		this.subquery = select;
		this.relationTables = tables;
	}

	/** A derived table: (subquery) alias. */
	public TableSpec(TableSource subquery, String alias) {
		this(null, null, null, alias, null);
		this.subquery = subquery;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	/** The alias, or the name when there is none. */
	public String getAlias() {
		return hasAlias() ? alias : name;
	}

	public boolean hasAlias() {
		return !CodecUtils.isEmpty(alias);
	}

	public Object getExtra() {
		return extra;
	}

	public String getFullName() {
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { catalog, schema, name }) {
			if (CodecUtils.isEmpty(part)) continue;
			if (sb.length() > 0) sb.append('.');
			sb.append(part);
		}
		return sb.toString();
	}

	/** The name's parts, each between the given quotes: [p].[d].[t]. */
	public String toQuotedName(char open, char close) {
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { catalog, schema, name })
			if (!CodecUtils.isEmpty(part)) sb.append(sb.length() > 0 ? "." : "").append(open).append(part).append(close);
		return sb.toString();
	}

	public String getTableName() {
		return getFullName();
	}

	public String getKey() {
		return getFullName();
	}

	public String getDisplayName() {
		return getFullName();
	}

	public TableSource getSubquery() {
		return subquery;
	}

	public boolean isSubquery() {
		return subquery != null;
	}

	public boolean isEmpty() {
		return CodecUtils.isEmpty(name);
	}

	/** A wildcard table such as events_*. */
	public boolean isWildcard() {
		return name != null && name.endsWith("*");
	}

	/** True when tables are joined to this one, so it is written as a group. */
	public boolean isNested() {
		return !joins.isEmpty();
	}

	public ArrayList<JoinSpec> getJoins() {
		return joins;
	}

	public void addJoin(JoinSpec join) {
		joins.add(join);
	}

	/** The first join on this table, or null. */
	public JoinSpec getJoin() {
		return joins.isEmpty() ? null : joins.get(0);
	}

	public Condition getJoinCondition() {
		return joins.isEmpty() ? null : joins.get(0).getCondition();
	}

	public Object getHints() {
		return extra;
	}

	/** The full name, or the alias of a table that has no name. */
	public String getQualifiedName() {
		return isEmpty() ? CodecUtils.valueOrDefault(getAlias(), "") : getFullName();
	}

	public TableSource getSource() {
		return subquery;
	}

	/** The table this one wraps (a nested FROM item), or null. */
	public TableSpec getInnerTable() {
		return inner;
	}

	/** Further aliases of the table, or null. */
	public TableAlias getAliasChain() {
		return aliasChain;
	}

	public boolean hasJoin() {
		return !joins.isEmpty();
	}

	public boolean isJoined() {
		return !joins.isEmpty();
	}

	/** A table-valued function or procedure call; the model has none. */
	public boolean isProcedure() {
		return false;
	}

	public FunctionCall getProcedureCall() {
		return null;
	}

	public boolean isTableFunction() {
		return false;
	}

	public boolean isLateral() {
		return false;
	}

	/** A pivot on the table; the model has none. */
	public PivotSpec getPivot() {
		return null;
	}

	public TableSource getSelect() {
		return subquery;
	}

	/** The named table without its joins. */
	public TableSpec getFrom() {
		return new TableSpec(catalog, schema, name, alias, extra);
	}

	/** The tables the relation covers: this one and those joined to it. */
	public ItemList<TableSpec> getTables() {
		if (relationTables != null) return relationTables;
		ArrayList<TableSpec> tables = new ArrayList<TableSpec>();
		HandlerRegistry.resolve(this, tables);
		ItemList<TableSpec> list = new ItemList<TableSpec>();
		list.addAll(tables);
		return list;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The table hint the parser carried along, or null. */
	public Object getTableHint() {
		return extra;
	}

	/** The project: the catalog. */
	public String getProject() {
		return catalog;
	}

	/** The dataset: the schema. */
	public String getDataset() {
		return schema;
	}

	/** The service table the name stands for; a local "t#TEMP" table stands for t. */
	public String getTable() {
		return name != null && name.toUpperCase().endsWith("#TEMP") ? name.substring(0, name.length() - 5) : name;
	}
}
