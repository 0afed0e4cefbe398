package RensaTo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The parsed-SELECT pipeline: binds the parameters, runs the rewriters (COUNT(DISTINCT x) as
 * COUNT_DISTINCT, known values in select lists), resolves each SELECT against its tables'
 * metadata, nested queries too (SelectResolver builds the item graph and checks GROUP BY / HAVING,
 * QueryResolver binds every column to its table's metadata) and writes the statement with the BigQuery builder, which
 * the service then runs whole.
 */
public final class QueryTranslator {

	private QueryTranslator() {
	}

	/**
	 * The BigQuery SQL of a parsed query. The builder comes set up by the caller (defaults,
	 * metadata, sampling) and afterwards holds the column descriptions, key columns and encoded
	 * names; values are the parameters by position (? in order), names their names for @name
	 * parameters (may be null).
	 */
	public static String toBigQuery(Query query, BigQuerySqlBuilder builder, MetadataProvider metadata, List<?> values,
			List<String> names) throws Exception {
		bindParameters(query, values, names);
		if (!(query.getStatement() instanceof TableSource))
			throw new CodecException("GoogleBigQuery", "Not a query: " + query.getText());
		TableSource source = (TableSource) query.getStatement();
		// the provider's normalizations, on the SELECT that names the result's columns
		TableSource first = source;
		while (first instanceof JoinSource) first = ((JoinSource) first).getLeft();
		aliasOddNames(first);
		if (first instanceof SelectStatement) new ReadHookChain(null).apply((SelectStatement) first);
		List<Exception> errors = new ArrayList<Exception>();
		new CountDistinctRewriter(null, errors).rewrite(source, metadata);
		new ExpressionReplacingVisitor(null, errors).visit(source, metadata);
		if (!errors.isEmpty()) throw errors.get(0);
		// a MIN or MAX the service does not run becomes an ordered LIMIT 1 subquery; the plan is
		// the whole statement, which the service runs
		QueryContext context = new QueryContext(new PreparedQuery(query));
		MinMaxRewriter minMax = new MinMaxRewriter(context, new QueryMerger());
		TableSource rewritten = minMax.rewriteQuery(context);
		if (rewritten != null) source = rewritten;
		ConnectionInfo info = new ConnectionInfo();
		DbConnection db = new DbConnection(info, new Capabilities());
		source = minMax.buildPartialPlan(new PlanContext(source, db, Coverage.Full), new PlanSpec(new TableBinding(source.getTable())), true).getRoot();
		evaluateFunctions(source, info.functionsFor(null));
		info.setMetadata(metadata);
		info.setDialect(new TypeConverter());
		resolve(source, db, metadata, new ArrayList<TableSpec>());
		builder.convert(source);
		return builder.getSql();
	}

	/** The engine's functions in every SELECT of a set operation and of its derived tables. */
	private static void evaluateFunctions(TableSource source, FunctionRegistry functions) throws Exception {
		functions.evaluate(source);
		for (TableSpec t : source instanceof SelectQuery ? ((SelectQuery) source).getFromTables() : new ItemList<TableSpec>())
			if (t.getSource() != null) evaluateFunctions(t.getSource(), functions);
	}

	/**
	 * A selected column whose name is no plain identifier is aliased by its own name, so the writer
	 * can expose it under an encoded alias that ORDER BY and GROUP BY refer to.
	 */
	private static void aliasOddNames(TableSource source) {
		ExpressionList<ColumnOperand> items = source.getItems();
		for (int i = 0; i < items.size(); i++) {
			ColumnOperand c = items.get(i);
			if (c instanceof SimpleColumn && !(c instanceof StarColumn) && !c.hasAlias() && !c.getName().matches("[A-Za-z_][A-Za-z0-9_]*"))
				items.set(i, new SimpleColumn(c.getTable(), c.getName(), c.getAlias(), ((SimpleColumn) c).isQuoted(), true));
		}
	}

	/** Gives each parameter its value from a statement's parameters. */
	static void bindParameters(Query query, Parameters parameters) {
		List<Object> values = new ArrayList<Object>();
		List<String> names = new ArrayList<String>();
		for (int i = 1; parameters != null && i <= parameters.size(); i++) {
			values.add(parameters.get(i));
			names.add(parameters.getName(i));
		}
		bindParameters(query, values, names);
	}

	/** Gives each parameter its value: by its position, or an @name by the value of that name. */
	static void bindParameters(Query query, List<?> values, List<String> names) {
		for (ParameterExpression p : query.getParameters()) {
			int i = p.getIndex() - 1;
			for (int n = 0; p.getName() != null && names != null && n < names.size(); n++)
				if (CodecUtils.equalsIgnoreCase(names.get(n), p.getName()) || CodecUtils.equalsIgnoreCase(names.get(n), "@" + p.getName())) i = n;
			if (values == null || i < 0 || i >= values.size())
				throw new CodecException("GoogleBigQuery", "No value was given for parameter " + (p.getName() != null ? "@" + p.getName() : "#" + p.getIndex()));
			p.bind(values.get(i));
		}
	}

	/**
	 * Resolves every SELECT of a set operation, and every derived table, on its own; a subquery's
	 * names its own tables lack are found in the tables of the query it is in (enclosing).
	 */
	private static void resolve(TableSource source, DbConnection db, MetadataProvider metadata, List<TableSpec> enclosing) throws Exception {
		if (source instanceof JoinSource) {
			resolve(((JoinSource) source).getLeft(), db, metadata, enclosing);
			resolve(((JoinSource) source).getRight(), db, metadata, enclosing);
			return;
		}
		if (!(source instanceof SelectQuery)) return;
		// the queries nested in it (derived tables, subqueries) first
		List<Exception> errors = new ArrayList<Exception>();
		ArrayList<TableSpec> from = new ArrayList<TableSpec>();
		for (TableSpec t : ((SelectQuery) source).getFromTables()) HandlerRegistry.resolve(t, from);
		source.accept(new ExpressionRewriter(new QueryRewriter(null, errors) {
			@Override
			public void rewrite(TableSource query, MetadataProvider data) throws Exception {
				boolean derived = false;
				for (TableSpec t : from) derived |= t.getSubquery() == query;
				resolve(query, db, data, derived ? new ArrayList<TableSpec>() : from);
			}
		}, errors, metadata));
		if (!errors.isEmpty()) throw errors.get(0);
		aliasOddNames(source);
		QueryResolver ctx = new QueryResolver(db);
		new SelectResolver(db, new QueryContext(), source, null).bind(ctx);
		List<TableSpec> tables = new ArrayList<TableSpec>();
		for (TableSpec t : ctx.getAliases(0))
			if (!t.isEmpty() && !t.isSubquery() && !t.isWildcard()) tables.add(t);
		if (tables.isEmpty()) return;
		boolean multi = tables.size() > 1;
		Hashtable<String, List<ColumnMeta>> columnMap = new Hashtable<String, List<ColumnMeta>>();
		ArrayList<ColumnMeta> all = new ArrayList<ColumnMeta>();
		for (TableSpec t : tables) {
			String[] parts = QueryResponseHandler.splitTableName(t.getCatalog(), t.getSchema(), t.getName(), false);
			for (ColumnMeta c : metadata.getTable(parts[0], parts[1], parts[2]).getColumns()) {
				ColumnMeta column = new ColumnMetaWrapper(c, t.getAlias(), null);
				all.add(column);
				put(columnMap, multi ? key(c.getName(), t.getAlias()) : c.getName().toLowerCase(), column);
			}
		}
		// an unqualified column of a join is linked to the main table: let it find the column of
		// whichever table has it, ambiguous when several have it
		if (multi) {
			String main = tables.get(0).getAlias();
			Hashtable<String, List<ColumnMeta>> others = new Hashtable<String, List<ColumnMeta>>();
			for (ColumnMeta c : all)
				if (!StringUtil.equalsIgnoreCase(c.getTableName(), main)) put(others, key(c.getName(), main), c);
			for (String k : others.keySet())
				if (!columnMap.containsKey(k)) columnMap.put(k, others.get(k));
		}
		// a name the query's own tables lack is the enclosing query's, as SQL resolves it (a derived
		// table has none)
		Hashtable<String, List<ColumnMeta>> outer = new Hashtable<String, List<ColumnMeta>>();
		for (TableSpec t : enclosing) {
			if (t.isEmpty() || t.isSubquery() || t.isWildcard()) continue;
			String[] parts = QueryResponseHandler.splitTableName(t.getCatalog(), t.getSchema(), t.getName(), false);
			for (ColumnMeta c : metadata.getTable(parts[0], parts[1], parts[2]).getColumns())
				put(outer, multi ? key(c.getName(), tables.get(0).getAlias()) : c.getName().toLowerCase(), new ColumnMetaWrapper(c, t.getAlias(), null));
		}
		for (String k : outer.keySet())
			if (!columnMap.containsKey(k)) columnMap.put(k, outer.get(k));
		ctx.bindQueries(false, multi, tables, columnMap, all.toArray(new ColumnMeta[0]), 0);
	}

	private static String key(String column, String alias) {
		return (column + "::" + alias).toLowerCase();
	}

	private static void put(Hashtable<String, List<ColumnMeta>> map, String key, ColumnMeta column) {
		List<ColumnMeta> list = map.get(key);
		if (list == null) map.put(key, list = new ArrayList<ColumnMeta>());
		list.add(column);
	}
}
