package RensaTo;

import java.util.List;

/**
 * Base of the rewriters of a parsed query. A rewriter may have a parent (the rewriter it works
 * for) and collects its errors in a shared list.
 */
public abstract class QueryRewriter {
	protected final QueryRewriter parent;
	protected final List<Exception> errors;

	protected QueryRewriter(QueryRewriter parent, List<Exception> errors) {
		this.parent = parent;
		this.errors = errors;
	}

	/** Rewrites the query in place. */
	public abstract void rewrite(TableSource query, MetadataProvider metadata) throws Exception;
}
