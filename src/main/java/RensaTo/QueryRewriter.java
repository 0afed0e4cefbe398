package RensaTo;

import java.util.List;

/**
 * Base of the rewriters of a parsed query. A rewriter may have a parent (the rewriter it works
 * for) and collects its errors in a shared list.
 */
public abstract class QueryRewriter {
	protected final QueryRewriter parent;
	protected final List<Exception> errors;
	protected final Connection connection;

	protected QueryRewriter(QueryRewriter parent, List<Exception> errors) {
		this.parent = parent;
		this.errors = errors;
		this.connection = null;
	}

	/** A rewriter of a connection's SQL text. */
	protected QueryRewriter(Connection connection) {
		this.parent = null;
		this.errors = null;
		this.connection = connection;
	}

	/** Rewrites the query in place; a rewriter of SQL text leaves it. */
	public void rewrite(TableSource query, MetadataProvider metadata) throws Exception {
	}

	/** The SQL text rewritten; the text itself when there is nothing to rewrite. */
	protected String rewriteQuery(String sql) {
		return sql;
	}
}
