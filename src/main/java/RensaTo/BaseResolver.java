package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the resolvers of a statement: bind() runs one block of it (the statement given):
 * reset, the root table, prepare (the tables and their columns), then the block's index. Nested
 * statements get resolvers of their own with this one as parent.
 */
public abstract class BaseResolver<T> {
	private final T connection;
	private final ConnectionHandler handler;
	private final BaseResolver<T> parent;
	private final List<ResolverItem<T>> items = new ArrayList<ResolverItem<T>>();
	private TableSpec root;
	private int currentIndex;

	protected BaseResolver(T connection, ConnectionHandler handler, BaseResolver<T> parent) {
		this.connection = connection;
		this.handler = handler;
		this.parent = parent;
	}

	/** Sets up the block list: one block, the statement. */
	protected void init() {
		items.clear();
		items.add(new ResolverItem<T>(connection, handler, 0));
	}

	public T getConnection() {
		return connection;
	}

	public BaseResolver<T> getParent() {
		return parent;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/** What functions are looked up for: the statement. */
	public Object getScope() {
		return handler;
	}

	public void bind(ResolverContext ctx) throws Exception {
		reset(items);
		DbConnection db = connection instanceof DbConnection ? (DbConnection) connection : null;
		TableSpec outer = db == null ? null : db.getCurrentTable();
		try {
			for (ResolverItem<T> item : items) {
				currentIndex = item.getIndex();
				root = resolveRoot(item.getHandler());
				if (db != null) db.setCurrentTable(root);
				ArrayList<TableSpec> tables = prepare(ctx, item.getHandler());
				ctx.putAliases(currentIndex, tables);
				resolveIndex(currentIndex, ctx);
			}
		} finally {
			if (db != null) db.setCurrentTable(outer);
		}
	}

	protected void reset(List<ResolverItem<T>> items) {
		currentIndex = 0;
		root = null;
	}

	/** The block's main table. */
	protected TableSpec resolveRoot(ConnectionHandler handler) {
		return handler.getTable();
	}

	/** The block's tables: its root table. */
	protected ArrayList<TableSpec> prepare(ResolverContext ctx, ConnectionHandler handler) throws Exception {
		ArrayList<TableSpec> tables = new ArrayList<TableSpec>();
		tables.add(root);
		return tables;
	}

	protected abstract void resolveIndex(int index, ResolverContext ctx) throws Exception;
}
