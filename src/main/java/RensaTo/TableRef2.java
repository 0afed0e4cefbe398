package RensaTo;

import java.util.ArrayList;

/**
 * A table in FROM or DML: project (catalog), dataset (schema), name and alias, or a derived
 * table (subquery), with the tables joined to it. Without an alias the name serves as alias;
 * without a name (no FROM, or a subquery) the reference is empty. The full name, the key of the
 * table metadata, is the dotted catalog.schema.name of the parts given.
 */
public class TableRef2 {
	private final String catalog;
	private final String schema;
	private final String name;
	private final String alias;
	private final Object extra;
	private TableSource subquery;
	private final ArrayList<JoinSpec> joins = new ArrayList<JoinSpec>();

	public TableRef2(String catalog, String schema, String name) {
		this(catalog, schema, name, null, null);
	}

	public TableRef2(String catalog, String schema, String name, String alias) {
		this(catalog, schema, name, alias, null);
	}

	/** The extra object is carried along for the parser (table hints). */
	public TableRef2(String catalog, String schema, String name, String alias, Object extra) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.alias = alias;
		this.extra = extra;
	}

	/** A table by its name alone, such as a local #TEMP table. */
	public TableRef2(String name) {
		this(null, null, name, null, null);
	}

	/** A derived table: (subquery) alias. */
	public TableRef2(TableSource subquery, String alias) {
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
