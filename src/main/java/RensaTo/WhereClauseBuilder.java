/*
 * Turns parsed query clauses into WHERE text for each table so filtering, ordering and paging can
 * be handed to the data source, and builds join row sets for multi-table lookups.
 * buildWhereClauses calls buildWhereMap, which clears and refills the shared conditions map
 * through applyPredicates, then cross-multiplies each table's predicate alternatives into one
 * query string per combination. ORDER BY, LIMIT and OFFSET are added only when a single query
 * results. prepare runs once per instance, registering join row sets with the combiner and
 * creating the residual planner whose resolver applyPredicates later uses. As a side effect of
 * matching, indexByName gathers constant column values per upper-cased table name.
 */
package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WhereClauseBuilder {

    /**
     * The caller's row limit and offset. applyPredicates sets both to -1 when any clause is not
     * converted, and they stay -1 for later calls on this builder, which keeps LIMIT and OFFSET
     * out of buildWhereClauses.
     */
    private int limit;
    private int offset;
    private DbConnection context;
    /**
     * Set by prepare so that later calls to it return immediately.
     */
    private boolean initialized = false;
    /**
     * Pushdown results per table from the latest buildWhereMap call, read by buildWhereClauses and
     * hasFullPushdown.
     */
    private HashMap<TableSpec, PushdownResult> conditions = new HashMap<TableSpec, PushdownResult>();
    /**
     * Constant column values collected by matches, keyed by upper-cased table name; nothing in
     * this class removes entries.
     */
    private HashMap<String, CursorInfo> indexByName = new HashMap<String, CursorInfo>();
    private RowSetCombiner combiner = new RowSetCombiner();
    private Capabilities capabilities;
    /**
     * Null until prepare runs, and while it is null applyPredicates passes no resolver, so no
     * cross-table column resolution happens.
     */
    private ResidualPlanner residualFilter;

    public WhereClauseBuilder(int limit, int offset, DbConnection context) throws Exception {
        this.limit = limit;
        this.offset = offset;
        this.context = context;
        this.capabilities = context.getCapabilities();
    }

    private boolean isEqualOp(ComparisonOperator op) {
        return op.equals(ComparisonOperator.EQUAL);
    }

    private boolean isAndOp(LogicalOperator op) {
        return op.equals(LogicalOperator.And);
    }

    /**
     * Sorts each clause into ORDER BY text or a pushdown result per table, tracking in
     * allConverted whether the whole filter reached the source unchanged. HAVING, correlated,
     * subselect and nested clauses are left to the caller and clear allConverted. Join-only
     * clauses are tried as ORDER BY only with Partial pushdown and exactly one table.
     */
    private void applyPredicates(List<? extends Clause> clauses,
                                 List<TableSpec> tables,
                                 HashMap<TableSpec, PushdownResult> pushdowns,
                                 HashMap<TableSpec, String> orderBys) throws Exception {
        SqlWriter writer = SqlWriter.getInstance();
        boolean pushdownEnabled = this.capabilities != null
                && this.capabilities.getPushdownLevel() == ExecutionMode.Partial;
        boolean singleTable = tables.size() == 1;
        // allConverted can only start true with Partial pushdown and a single table, and nothing
        // sets it back to true, so in every other case limit and offset are dropped.
        boolean allConverted = pushdownEnabled && singleTable;
        for (int i = 0; i < clauses.size(); i++) {
            Clause clause = clauses.get(i);
            if (!clause.isHaving() && !clause.isCorrelated() && !clause.isSubselect()
                    && !clause.isNested()) {
                if (singleTable && pushdownEnabled && clause.isJoinOnly()) {
                    // The loop always breaks after the first table. A converted clause is removed
                    // from the caller's list and i is stepped back so that the next clause is not
                    // skipped.
                    for (TableSpec table : tables) {
                        String byClause = buildOrderBy(clause, table, writer);
                        if (byClause != null) {
                            orderBys.put(table, byClause);
                            clauses.remove(i--);
                        } else {
                            allConverted = false;
                        }
                        break;
                    }
                    continue;
                }
                // Clauses that do not filter are skipped without affecting allConverted.
                if (!clause.isFilter()) {
                    continue;
                }
                // Without pushdown analysis, direct results are not recorded but partial ones
                // still are, and LIMIT/OFFSET are dropped.
                boolean analyze = capabilities.supportsPushdown();
                if (!analyze) {
                    allConverted = false;
                }
                // For a FROM item this checks its condition and throws when an AND inside it has
                // two unsupported sides.
                visitNested(clause);
                for (TableSpec table : tables) {
                    ColumnResolver resolve = this.residualFilter != null
                            ? this.residualFilter.getResolver() : null;
                    // A fresh Collector is made for each table, and a null result leaves both
                    // pushdowns and allConverted unchanged for that table.
                    PushdownResult result = buildCondition(clause, table, resolve,
                            new Collector());
                    if (result != null) {
                        result.normalize();
                        if (result.hasResidual()) {
                            allConverted = false;
                        }
                        // A direct result is stored only when analysis is supported, a partial
                        // result is always stored, and any other kind blocks LIMIT/OFFSET. A later
                        // clause for the same table replaces the earlier entry, because put
                        // overwrites it.
                        if (result.isDirect()) {
                            if (analyze) {
                                pushdowns.put(table, result);
                            }
                        } else if (result.isPartial()) {
                            pushdowns.put(table, result);
                        } else {
                            allConverted = false;
                        }
                    }
                }
            } else {
                allConverted = false;
            }
        }
        // Limit and offset can only be pushed down when every clause was converted
        if (!allConverted) {
            this.limit = -1;
            this.offset = -1;
        }
    }

    private void visitNested(Clause clause) throws Exception {
        if (clause instanceof FromItem) {
            isUnsupported(((FromItem) clause).getCondition());
        }
    }

    /**
     * Returns true when an IN comparison or a quantified comparison evaluates through capabilities
     * to boolean true. NOT passes its operand's answer through. OR uses | so both sides are always
     * checked and a nested AND on either side can still throw. AND throws when both sides are
     * unsupported and otherwise falls through to false.
     */
    private boolean isUnsupported(Expression expression) throws Exception {
        if (expression instanceof QuantifiedComparison
                || expression instanceof ComparisonExpression
                && ((ComparisonExpression) expression).getOperator() == ComparisonOperator.IN) {
            Object value = capabilities.evaluate(expression);
            return value instanceof BoolValue
                    && ((BoolValue) value).getBooleanValue();
        }
        if (expression instanceof NotExpression) {
            return isUnsupported(((NotExpression) expression).getOperand());
        }
        if (expression instanceof BinaryExpression) {
            if (((BinaryExpression) expression).getOperator() == LogicalOperator.And
                    && isUnsupported(((BinaryExpression) expression).getLeft())
                    && isUnsupported(((BinaryExpression) expression).getRight())) {
                throw new Exception("WHERE clause or its part is not supported: "
                        + SqlWriter.getInstance().toSql(expression));
            }
            if (((BinaryExpression) expression).getOperator() == LogicalOperator.Or) {
                return isUnsupported(((BinaryExpression) expression).getLeft())
                        | isUnsupported(((BinaryExpression) expression).getRight());
            }
        }
        return false;
    }

    /**
     * Builds text such as " ORDER BY a, b DESC" for an OrderByClause whose columns all belong to
     * the table and which matches none of the ORDER BY capability tokens. Ascending items get no
     * keyword. It returns null when ordering is unsupported, the clause does not match or the item
     * list is empty, and applyPredicates counts that as not converted.
     */
    private String buildOrderBy(Clause clause, TableSpec table, SqlWriter writer) throws Exception {
        if (!capabilities.supportsOrderBy()) {
            return null;
        }
        if (clause instanceof OrderByClause
                && matches(clause, table, lookupClause(ClauseType.OrderBy), null, null, null)) {
            StringBuilder sort = new StringBuilder();
            ItemList orderItems = ((OrderByClause) clause).getOrderList();
            if (orderItems == null || orderItems.size() == 0) {
                return null;
            }
            sort.append(" ORDER BY ");
            boolean first = true;
            for (OrderItem item : (ItemList<OrderItem>) orderItems) {
                if (!first) {
                    sort.append(", ");
                }
                sort.append(writer.toSql(item.getExpression()));
                if (item.getDirection().equals(SortDirection.Desc)) {
                    sort.append(" DESC");
                }
                first = false;
            }
            return sort.toString();
        }
        return null;
    }

    /**
     * Recursively plans one clause for one table. A leaf is matched against the WHERE tokens and
     * planned by the leaf itself, AND and OR combine the results of both sides, and a group wraps
     * its first child's result. A null from any side, or any other clause kind, makes the whole
     * result null. columns is created only when a resolver exists, which is after prepare.
     */
    private PushdownResult buildCondition(Clause clause,
                                          TableSpec table,
                                          ColumnResolver resolver,
                                          Collector collector) throws Exception {
        if (clause instanceof LeafCondition) {
            ColumnMap columns = resolver == null ? null : new ColumnMap();
            boolean match = matches(clause, table, lookupClause(ClauseType.Where),
                    resolver, columns, collector);
            return ((LeafCondition) clause).plan(capabilities, match, table,
                    columns, collector, context);
        }
        if (clause instanceof BinaryCondition) {
            BinaryCondition cond = (BinaryCondition) clause;
            PushdownResult lft = buildCondition(cond.getLeft(), table,
                    resolver, collector);
            if (lft == null) {
                return null;
            }
            PushdownResult rgt = buildCondition(cond.getRight(), table,
                    resolver, collector);
            if (rgt == null) {
                return null;
            }
            return cond.getOperator() == LogicalOperator.And
                    ? lft.and(rgt, context)
                    : lft.or(rgt);
        }
        if (clause instanceof GroupCondition) {
            // Only the first child of a group is planned, so a group needs at least one child
            // here.
            List operands = ((GroupCondition) clause).getChildren();
            PushdownResult result = buildCondition((Clause) operands.get(0),
                    table, resolver, collector);
            if (result == null) {
                return null;
            }
            return result.wrap(context);
        }
        return null;
    }

    private List<Object> lookupClause(ClauseType type) {
        return capabilities.getClauseTokens(type);
    }

    /**
     * Reports whether a clause can be sent for this table. A match against the tokens rejects it,
     * collecting a collectable clause or else clearing columns. A node with children needs every
     * child to pass, a constant passes, and a column passes only when its table name equals the
     * target's, ignoring case. With neither columns nor collector it stops at the first failing
     * child; otherwise it visits every child so each one can be collected or resolved.
     */
    @SuppressWarnings("unchecked")
    private boolean matches(Clause clause,
                            TableSpec table,
                            List<Object> tokens,
                            ColumnResolver resolver,
                            ColumnMap columns,
                            Collector collector) {
        if (clause.matchesAny(tokens)) {
            if (clause instanceof CollectableClause && collector != null) {
                collector.add(clause);
            } else if (columns != null) {
                columns.clear();
            }
            return false;
        }
        List children = clause.getChildren();
        if (children != null) {
            boolean match = true;
            for (Operand child : (List<Operand>) children) {
                if (!matches(child, table, tokens, resolver, columns, collector)) {
                    if (columns == null && collector == null) {
                        return false;
                    }
                    match = false;
                }
            }
            return match;
        }
        // A copy of any constant carried by a column is added to the CursorInfo of the target
        // table, not the column's own table, every time matching reaches it.
        if (clause instanceof ColumnItem
                && ((ColumnItem) clause).hasConstantValue()) {
            ParamEntry value = ((ColumnItem) clause).getConstantValue();
            ParamEntry param = new ParamEntry(value.getName(), value.getValue(), value.getType());
            String tableName = table.getName().toUpperCase();
            CursorInfo info = indexByName.containsKey(tableName)
                    ? indexByName.get(tableName)
                    : new CursorInfo();
            indexByName.put(tableName, info);
            info.add(param);
        }
        if (clause.isConstant()) {
            return true;
        }
        if (!(clause instanceof ColumnItem)) {
            if (columns != null) {
                columns.clear();
            }
            return false;
        }
        ColumnItem column = (ColumnItem) clause;
        if (NameUtils.equalsIgnoreCase(column.getTableRef().getName(),
                table.getName())) {
            return true;
        }
        if (resolver == null) {
            return false;
        }
        // A column from another table is mapped to its resolved counterpart but still reports
        // false. columns is non-null here because buildCondition creates it whenever it passes a
        // resolver.
        ColumnItem resolved = resolver.resolve(column, table);
        if (resolved != null) {
            columns.put(column, resolved);
        }
        return false;
    }

    /**
     * Builds the row set for one table from a join condition: leaves go to buildEqualityPlan, and
     * AND or OR nodes combine both sides through RowSetCombiner. Under OR, the level passed down
     * is the lower of ValuePropagation and mode in enum order, while AND keeps mode. Any other
     * clause kind gives null.
     */
    private RowSet buildJoinPlan(Clause clause,
                                 TableSpec table,
                                 List<TableSpec> tables,
                                 boolean usePushdown,
                                 boolean isInner,
                                 PushdownLevel mode,
                                 CursorListener listener) throws Exception {
        PushdownLevel level;
        if (clause instanceof LeafCondition) {
            return buildEqualityPlan((LeafCondition) clause, table, tables,
                    usePushdown, isInner, mode);
        }
        if (clause instanceof BinaryCondition) {
            BinaryCondition cond = (BinaryCondition) clause;
            level = mode;
            if (!isAndOp(((BinaryCondition) clause).getOperator())) {
                level = PushdownLevel.ValuePropagation;
                level = level.compareTo(mode) > 0 ? mode : level;
            }
            RowSet left = buildJoinPlan(cond.getLeft(), table, tables,
                    usePushdown, isInner, level, listener);
            RowSet right = buildJoinPlan(cond.getRight(), table, tables,
                    usePushdown, isInner, level, listener);
            return cond.getOperator() == LogicalOperator.And
                    ? RowSetCombiner.and(left, right, level, listener)
                    : RowSetCombiner.or(left, right, level, listener);
        }
        return null;
    }

    /**
     * Turns one comparison into a RowSet keyed on the target table's column, with a Term for each
     * operand from an already processed table. A disabled leaf gets Inactive, equality keeps mode,
     * and other operators are capped at ValuePropagation. An operand that is not a resolved
     * column, or that belongs to neither the target nor a processed table, gives null, and so does
     * a leaf that lacks either side.
     */
    private RowSet buildEqualityPlan(LeafCondition leaf,
                                     TableSpec table,
                                     List<TableSpec> tables,
                                     boolean usePushdown,
                                     boolean isInner,
                                     PushdownLevel mode) {
        PushdownLevel level;
        ColumnItem leftColumn = null;
        TermList rightTerms = null;
        if (leaf.isDisabled()) {
            level = PushdownLevel.Inactive;
        } else {
            if (isEqualOp(leaf.getOperator())) {
                level = mode;
            } else {
                level = PushdownLevel.ValuePropagation;
                level = level.compareTo(mode) > 0 ? mode : level;
            }
        }
        for (Operand operand : (List<Operand>) leaf.getChildren()) {
            if (!(operand instanceof ColumnItem)) {
                return null;
            }
            if (operand.isUnresolved()) {
                return null;
            }
            if (NameUtils.equalsIgnoreCase(((ColumnItem) operand).getTableRef().getName(),
                    table.getName())) {
                leftColumn = (ColumnItem) operand;
            } else if (isPushable(operand, tables)) {
                // When usePushdown is set and the join is not inner, a ValuePropagation term drops
                // to Inactive unless the operand is constant and the leaf is indexable. The drop
                // also applies to later operands of this leaf, since level is not reset.
                if (level == PushdownLevel.ValuePropagation
                        && usePushdown
                        && !isInner
                        && (!operand.isConstant() || !leaf.isIndexable())) {
                    level = PushdownLevel.Inactive;
                }
                if (rightTerms == null) {
                    rightTerms = new TermList();
                }
                rightTerms.add(new Term(new ColumnAccessor((ColumnItem) operand,
                        context.getTypeInfo()), leaf.getOperator(), level));
            } else {
                return null;
            }
        }
        if (leftColumn != null && rightTerms != null) {
            ColumnAccessor leftAccessor = new ColumnAccessor(leftColumn,
                    context.getTypeInfo());
            RowSource source = new JoinRowSource(leftAccessor, rightTerms);
            return new RowSet(leftAccessor, source, context);
        }
        return null;
    }

    /**
     * True when every leaf under the clause is either a constant or a ColumnNode whose table name
     * is in tables, ignoring case. prepare passes only the tables before the current one, so for
     * the first table only constant columns can qualify.
     */
    private boolean isPushable(Clause clause, List<TableSpec> tables) {
        List children = clause.getChildren();
        if (children != null && children.size() != 0) {
            for (Clause child : (List<Clause>) children) {
                if (!isPushable(child, tables)) {
                    return false;
                }
            }
            return true;
        }
        if (clause.isConstant()) {
            return true;
        }
        if (!(clause instanceof ColumnNode)) {
            return false;
        }
        TableSpec reference = ((ColumnNode) clause).getTableRef();
        for (TableSpec table : tables) {
            if (NameUtils.equalsIgnoreCase(reference.getName(), table.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs once per builder, so later calls return at once even when they pass other clauses or
     * tables. For each plain filtering FROM item it builds a join row set for every table in
     * order, passing the tables seen so far, and registers it. Call it before buildWhereClauses so
     * that applyPredicates has a resolver.
     */
    @SuppressWarnings("unchecked")
    public void prepare(List<? extends Clause> clauses,
                        List<TableSpec> tables,
                        CursorListener listener) throws Exception {
        if (this.initialized) {
            return;
        }
        for (Clause clause : clauses) {
            if (!clause.isCorrelated() && !clause.isJoinOnly() && clause.isFilter()
                    && !clause.isNested() && clause instanceof FromItem) {
                boolean useJoin;
                boolean isInner;
                JoinSpec join = ((FromItem) clause).getJoin();
                useJoin = join != null;
                // isInner is true only when a join exists and its type is INNER.
                isInner = useJoin && join.getJoinType().equals(JoinType.INNER);
                List<TableSpec> processed = new ArrayList<TableSpec>();
                for (int i = 0; i < tables.size(); i++) {
                    TableSpec table = tables.get(i);
                    RowSet rowSet = buildJoinPlan(clause, table, processed, useJoin,
                            isInner, PushdownLevel.Optimized, listener);
                    // The row set may be null when the condition could not be planned for this
                    // table, and it is registered anyway.
                    combiner.register(table, rowSet, listener);
                    processed.add(table);
                }
            }
        }
        initResidual(tables, listener);
        this.initialized = true;
    }

    private void initResidual(List<TableSpec> tables, CursorListener listener) throws Exception {
        if (this.residualFilter == null) {
            this.residualFilter = new ResidualPlanner(tables, combiner, listener);
        }
    }

    /**
     * The level argument is passed to the combiner as given, and the pushdown level is always
     * Optimized.
     */
    public RowSet lookupIndex(TableSpec table, int level, CursorListener listener) throws Exception {
        return combiner.lookup(table, level, PushdownLevel.Optimized, listener);
    }

    /**
     * Pairs every left predicate with every right one, so 2 and 3 alternatives give 6 results; an
     * empty side gives an empty list.
     */
    private List<PartialWhere> crossProduct(List<PartialWhere> left, List<PartialWhere> right) throws Exception {
        List<PartialWhere> result = new ArrayList<PartialWhere>();
        for (PartialWhere l : left) {
            for (PartialWhere r : right) {
                result.add(l.combine(r, context));
            }
        }
        return result;
    }

    /**
     * Clearing first keeps a previous call's results out of conditions. Returns the ORDER BY text
     * for each table and may also shorten the caller's clause list and reset limit and offset.
     */
    public HashMap<TableSpec, String> buildWhereMap(List<? extends Clause> clauses,
                                                    List<TableSpec> tables) throws Exception {
        this.conditions.clear();
        HashMap<TableSpec, String> sortMap = new HashMap<TableSpec, String>();
        applyPredicates(clauses, tables, this.conditions, sortMap);
        return sortMap;
    }

    /**
     * Returns one WHERE string per combination of the tables' predicate alternatives, and tables
     * without a result are skipped. For example, table A with p1 and p2 and table B with q1 give
     * two strings built from p1 combined with q1 and from p2 combined with q1. Each string is
     * followed by AND filterClause when a filter is given.
     */
    public String[] buildWhereClauses(List<? extends Clause> clauses,
                                      List<TableSpec> tables,
                                      String filterClause) throws Exception {
        PushdownResult result;
        HashMap<TableSpec, String> orderByMap = buildWhereMap(clauses, tables);
        List<PartialWhere> outerPredicates = new ArrayList<PartialWhere>();
        for (TableSpec ref : tables) {
            result = conditions.containsKey(ref)
                    ? conditions.get(ref) : null;
            if (result == null) {
                continue;
            }
            List<PartialWhere> innerPredicates = result.getPredicates();
            outerPredicates = outerPredicates.size() > 0
                    ? crossProduct(outerPredicates, innerPredicates)
                    : innerPredicates;
        }
        // At least one slot is kept, so a query with no pushed predicates still returns the bare
        // filter, or an empty string when filterClause is null.
        String[] queries = new String[outerPredicates.size() > 0 ? outerPredicates.size() : 1];
        queries[0] = filterClause != null ? "WHERE " + filterClause : "";
        for (int i = 0; i < outerPredicates.size(); i++) {
            queries[i] = "WHERE " + outerPredicates.get(i).toSql();
            if (filterClause != null) {
                queries[i] = queries[i] + " AND " + filterClause;
            }
        }
        // Several alternatives are returned without ORDER BY, LIMIT or OFFSET.
        if (queries.length > 1) {
            return queries;
        }
        StringBuilder queryStr = new StringBuilder(queries[0]);
        // ORDER BY is taken only for the first table, so tables must not be empty here.
        TableSpec primaryTable = tables.get(0);
        String orderByStr = orderByMap.containsKey(primaryTable)
                ? orderByMap.get(primaryTable) : "";
        if (orderByStr.length() > 0) {
            queryStr.append(orderByStr);
        }
        boolean supportsLimit = capabilities.supportsLimit(offset);
        boolean supportsOffset = capabilities.usesOffsetClause();
        // When the source has no OFFSET clause, the limit is widened to cover the skipped rows, so
        // limit 10 with offset 20 becomes LIMIT 30. After an unconverted clause both are -1 and
        // nothing is appended.
        if (limit >= 0 && supportsLimit) {
            int limitValue = limit;
            if (offset >= 0 && !supportsOffset) {
                limitValue += offset;
            }
            queryStr.append(" LIMIT ").append(limitValue);
        }
        // OFFSET 0 is never written.
        if (offset > 0 && supportsOffset) {
            queryStr.append(" OFFSET ").append(offset);
        }
        queries[0] = queryStr.toString();
        return queries;
    }

    /**
     * Keys are upper-cased, so the name matches in any case; returns null when no constants were
     * collected for the table.
     */
    public CursorInfo getColumnIndex(TableSpec table) {
        String key = table.getName().toUpperCase();
        return indexByName.containsKey(key) ? indexByName.get(key) : null;
    }

    /**
     * True only when the latest buildWhereMap stored a partial result for the table; a direct
     * result gives false.
     */
    public boolean hasFullPushdown(TableSpec table) {
        PushdownResult result = conditions.containsKey(table)
                ? conditions.get(table) : null;
        return result != null && result.isPartial();
    }

}
