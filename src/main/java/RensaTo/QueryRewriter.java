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

	/** A rewriter of a planned statement. */
	protected QueryRewriter(QueryContext context, QueryMerger merger) {
		this((QueryRewriter) null, null);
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

	/** The statement that replaces the context's query; null to keep it. */
	protected TableSource rewriteQuery(QueryContext context) throws Exception {
		return null;
	}

	/** The plan of a table's part: the service runs the whole query. */
	protected QueryPlan buildPartialPlan(PlanContext context, PlanSpec spec, boolean finalStage) throws Exception {
		return new QueryPlan(context.getQuery());
	}

	/** The function an expression calls, or null. */
	protected FunctionInfo findFunction(Expression e) {
		return e instanceof FunctionCall ? new ConnectionInfo().functionsFor(null).lookup((FunctionCall) e) : null;
	}

	/** True when the service runs the function (the provider's ServerSideFunctions). */
	protected boolean isSupported(FunctionInfo function) {
		String[] server = (String[]) BigQueryProviderRegistry.defaultProperties.getProperty(ProviderSetting.ServerSideFunctions, new String[0]);
		for (String name : server)
			if (name.equalsIgnoreCase(function.getName()))
				return true;
		return false;
	}
}
