/*
 * Resolves a SELECT query by turning its select list, join ON conditions, WHERE, GROUP BY and
 * HAVING expressions into trees of item nodes, and attaching each column leaf to a table. Column
 * leaves are registered in a ColumnIndex keyed by "table.alias". Each bucket in that index swaps
 * the registered item for a new node that carries an ordinal and a sort key. prepare runs the
 * clause steps in a fixed order, starting with join-chain expansion so later steps see every
 * joined table. resolveIndex then binds this index into a parent resolver's index, checks the
 * GROUP BY rules and hands the grouped columns and the pending-filter flag to the ResolverContext.
 * reset empties the index and its cached grouping between runs.
 */
package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;

/**
 * Creates a graph of items for a selection query.
 */
public class SelectResolver extends BaseResolver<DbConnection> {

  /**
   * Every column leaf this resolver registers. When this resolver is nested, its resolveIndex
   * binds the parent's index against this one through bindColumns.
   */
  private ColumnIndex columnMap = new ColumnIndex();
  private QueryContext context;
  /**
   * Set by refreshPendingFilters from matchesCorrelatedFilter and passed to ctx.initTables in
   * resolveIndex.
   */
  private boolean hasPendingFilters = false;

  /**
   * The context field is assigned only after init() returns, so init() sees it as null.
   */
  SelectResolver(DbConnection connection, QueryContext ctx,
      ConnectionHandler handler, BaseResolver<DbConnection> parent) {
    super(connection, handler, parent);
    init();
    this.context = ctx;
  }

  /**
   * Matches the name exactly against the aggregate names and the pivot-aggregation marker.
   * buildExpression upper-cases the name before calling, and a null name gives false unless
   * StringUtil.isEqual treats null otherwise.
   */
  public static boolean isReservedFunction(String name) {
    return StringUtil.isEqual(name, FunctionNames.AVG)
        || StringUtil.isEqual(name, FunctionNames.ARRAY_AGG)
        || StringUtil.isEqual(name, FunctionNames.COUNT)
        || StringUtil.isEqual(name, FunctionNames.ANY_VALUE)
        || StringUtil.isEqual(name, FunctionNames.VARIANCE)
        || StringUtil.isEqual(name, FunctionNames.STDDEV)
        || StringUtil.isEqual(name, FunctionNames.STRING_AGG)
        || StringUtil.isEqual(name, FunctionNames.MIN)
        || StringUtil.isEqual(name, FunctionNames.COUNT_DISTINCT)
        || StringUtil.isEqual(name, FunctionNames.MAX)
        || StringUtil.isEqual(name, FunctionNames.SUM)
        || StringUtil.isEqual(name, "_@@@PIVOT_AGGREGATION@@@_");
  }

  /**
   * Exact-match test; buildExpression passes an upper-cased name, so lower-case spellings in the
   * query still match.
   */
  public static boolean isWindowFunction(String name) {
    return StringUtil.isEqual(name, "TUMBLINGWINDOW")
        || StringUtil.isEqual(name, "HOPPINGWINDOW")
        || StringUtil.isEqual(name, "_ROW_NUMBER_");
  }

  /**
   * True only for a procedure table whose name equals "NativeQuery" exactly.
   */
  public static boolean isNativeQuery(TableSpec table) {
    return table.isProcedure() && StringUtil.isEqual(table.getTableName(), "NativeQuery");
  }

  /**
   * Always throws. The " for '<qualified name>'" part is added only when both the table and its
   * qualified name are non-null.
   */
  public static void throwAmbiguousColumn(String columnName, TableSpec t) throws Exception {
    throw new Exception("Ambiguous column name '"
        + columnName + "' "
        + ((t == null || t.getQualifiedName() == null)
        ? ""
        : " for '" + t.getQualifiedName() + "'"));
  }

  private static void throwUnknownTable(String tableName, Exception e) throws Exception {
    throw new Exception("Unknown table '" + tableName + "'", e);
  }

  /**
   * Climbs from the item's parent to the topmost node so the message shows the text of the whole
   * statement rather than the star alone.
   */
  private static void throwStarNotAllowed(ColumnItem item) throws Exception {
    SqlNode p = item == null ? null : item.getParent();
    if (p != null) {
      while (p.getParent() != null) {
        p = p.getParent();
      }
    }
    throw new Exception("* cannot be put into clause " + p.getSqlText());
  }

  /**
   * Falls back to ".." as the name when no item is given. The whole statement text is included
   * only when the item has a parent, found by climbing to the root.
   */
  private static void throwUnknownColumn(ColumnItem item, Exception e) throws Exception {
    String columnName = item == null ? ".." : item.getName();
    SqlNode p = item == null ? null : item.getParent();
    if (p != null) {
      while (p.getParent() != null) {
        p = p.getParent();
      }
      throw new Exception("Unknown column name '"
          + columnName
          + "'in " + p.getSqlText(), e);

    } else {
      throw new Exception("Unknown column name '" + columnName + "'", e);
    }
  }

  /**
   * An empty node text means the offending column is the grouping key itself, so the message names
   * the column. Otherwise it names the enclosing expression and leaves the column out.
   */
  private static void throwNotInGroupBy(String sqn, String node, String clause) throws Exception {
    StringBuilder sb = new StringBuilder();
    if (node.length() == 0) {
      sb.append("Column or expression '");
      sb.append(sqn);
    } else {
      sb.append("Expression '");
      sb.append(node);
    }
    sb.append("' is invalid in the ");
    sb.append(clause);
    sb.append(" clause because it is not contained in either an aggregate function or the GROUP BY clause.");
    throw new Exception(sb.toString());
  }

  /**
   * Merges this block's columns into the parent's index. A star in the parent is replaced by one
   * entry per bucket here, using the first node not in WHERE. Any other outer column is bound to
   * the matching non-WHERE node under the same "table.column" key. Columns that appear only in
   * WHERE are then copied up as well. A null parent index means there is nothing to merge into.
   */
  private void bindColumns(ColumnIndex prevColumns, ColumnIndex columns,
      int blockIndex) throws Exception {
    if (prevColumns == null) {
      return;
    }
    // The outer columns are copied into a list first because the loop below removes and adds
    // entries in prevColumns. Iterating the TreeMap's values directly while doing that would fail
    // with a ConcurrentModificationException.
    ArrayList<ColumnItem> outerColumns = new ArrayList<ColumnItem>();
    for (ColumnIndex.ColumnBucket bucket : prevColumns.values()) {
      for (ColumnItem item : bucket.getNodes()) {
        outerColumns.add(item);
      }
    }
    for (ColumnItem outerColumn : outerColumns) {
      String cn = outerColumn.getName();
      String tn = outerColumn.getTable().getTableName();
      if (cn.equals("*")) {
        // Sort keys for the expanded columns start at the star's level, so they take its place in
        // order. For example, a star at level 3 over two buckets yields sort keys 3 and 4, unless
        // computeSortKey forces Integer.MAX_VALUE for a GROUP BY or ORDER BY node.
        int index = outerColumn.getLevel();
        for (ColumnIndex.ColumnBucket bucket : columns.values()) {
          // An ambiguous bucket here means two non-WHERE references share one key, so the star
          // cannot pick which one to expose.
          if (bucket.isAmbiguous()) {
            throwAmbiguousColumn(outerColumn.getName(), outerColumn.getTable());
          }
          prevColumns.removeColumn(outerColumn);
          for (ColumnItem columnItem : bucket.getNodes()) {
            if (columnItem.isInWhere()) {
              continue;
            }
            prevColumns.addColumn(columnItem.getBlockIndex(), index++, columnItem);
            break;
          }
        }
        continue;
      }
      // The key is built in the same "table.column" shape as ColumnIndex.makeKey so lookups land
      // on the same bucket.
      String key = tn + "." + cn;
      if (columns.containsKey(key)) {
        ColumnIndex.ColumnBucket bucket = columns.get(key);
        if (bucket.isAmbiguous()) {
          throwAmbiguousColumn(outerColumn.getName(), outerColumn.getTable());
        }

        for (ColumnItem element : bucket.getNodes()) {
          if (element.isInWhere()) {
            continue;
          }
          // The isAmbiguous check above leaves at most one non-WHERE node in the bucket, so each
          // outer column is bound at most once.
          outerColumn.bindTo(element);
        }
      }
    }

    // WHERE-only references are lifted with sort key -1. computeSortKey turns any WHERE node into
    // Integer.MAX_VALUE anyway, so they sort after all select-list columns.
    for (ColumnIndex.ColumnBucket bucket : columns.values()) {
      for (ColumnItem column : bucket.getNodes()) {
        if (column.isInWhere()) {
          prevColumns.addColumn(column.getBlockIndex(), -1, column);
        }
      }
    }
  }

  /**
   * Requires the table to be set already. The sort key -1 makes computeSortKey hand out the next
   * sequence value: the first free select column gets 9999 and the second 19999, while WHERE,
   * GROUP BY and ORDER BY columns get Integer.MAX_VALUE.
   */
  private void registerColumn(ColumnItem item) throws Exception {
    Check.isTrue(item.getTable() != null);
    columnMap.addColumn(getCurrentIndex(), -1, item);
  }

  /**
   * Gives an unqualified column its table and then registers it. With no tables it throws an
   * unknown-column error. With one table, or for a standalone item, it uses the first table. With
   * several tables a star is expanded per leaf table, and any other name falls back to the
   * connection's current table or is reported as ambiguous.
   */
  protected void resolveColumn(ColumnItem item, List<TableSpec> tables) throws Exception {
    Check.isTrue(item != null);
    Check.isTrue(item.isEvaluable() || !StringUtil.isEmpty(item.getName()));
    if (item.getTable() == null) {
      String columnName = item.getName();
      if (tables.size() == 0) {
        throwUnknownColumn(item, null);
      }
      if (tables.size() > 1 && !item.isStandalone()) { //Column should be attached to a table
        if (columnName.equalsIgnoreCase("*")) {
          // An unqualified star over several tables expands into one copy per leaf table, and the
          // original item is not registered: the copies take its place under its parent (COUNT(*)).
          List<SqlNode> siblings = item.getParent() == null ? null : item.getParent().getChildren();
          for (TableSpec tref : tables) {
            for (TableSpec ref : flattenTables(tref)) {
              ColumnItem innerItem = item.copy();
              innerItem.setTable(ref);
              registerColumn(innerItem);
              // Inserting at the original's index puts each copy just before it, so the copies
              // stay in table order. For example, children [*] over tables t1 and t2 become [t1.*,
              // t2.*, *], and the line below drops the original.
              if (siblings != null) siblings.add(siblings.indexOf(item), innerItem);
            }
          }
          if (siblings != null) siblings.remove(item);
          return;
        } else { //Try to link to query table
          TableSpec table = getConnection().getCurrentTable();
          if (table == null) {
            throwAmbiguousColumn(columnName, null);
          }
          item.setTable(table);
        }
      } else { //Trivial column
        // Reached for a single table and also for standalone items over several tables; in both
        // cases the first table in the list is used.
        item.setTable(tables.get(0));
      }
    }
    registerColumn(item);
  }

  /**
   * Adds the leaf tables reachable from this table, leaves of its join partner first. A table with
   * an inner table is replaced by that inner table and descended into. A table with a source but
   * no inner table, or with neither, counts as a leaf. For example, plain tables A joined to B
   * give [B, A].
   */
  private static void collectLeafTables(List<TableSpec> tables, TableSpec table) {
    if (table.hasJoin()) {
      collectLeafTables(tables, table.getJoin().getTable());
    }
    TableSpec sub = table.getInnerTable();
    TableSource source = table.getSource();
    if (sub == null && source == null) {
      tables.add(table);
      return;
    }
    if (sub != null) {
      table = sub;
    } else if (source != null) {
      tables.add(table);
      return;
    }
    collectLeafTables(tables, table);
  }

  /**
   * Returns the leaves of a wrapped inner table, or the table itself when it wraps nothing,
   * followed by every table on its alias chain.
   */
  public static List<TableSpec> flattenTables(TableSpec table) {
    List<TableSpec> tables = new ArrayList<>();
    if (table.getInnerTable() != null) {
      collectLeafTables(tables, table.getInnerTable());
    } else {
      tables.add(table);
    }
    TableAlias alias = table.getAliasChain();
    while (alias != null) {
      tables.add(alias.getTable());
      alias = alias.getNext();
    }
    return tables;
  }

  /**
   * Builds the node tree for a column or function call. Aggregates, pivot and unpivot markers,
   * DISTINCT and the scalar and table function wrappers are picked by the upper-cased name. Any
   * other function is looked up in the connection's function registry. It becomes a
   * SubqueryFunction, a ServerFunction or WindowFunction, or a LocalFunction, depending on whether
   * it runs on the server, which tables its arguments touch and which clause encloses it.
   */
  private ItemNode buildExpression(Column node, SqlNode parent, boolean forUpdate,
      List<TableSpec> tables) throws Exception {
    if (node instanceof FunctionCall) {
      FunctionCall call = (FunctionCall) node;
      String functionName = call.getName();
      if (functionName != null) {
        functionName = functionName.toUpperCase();
      }
      ItemNode function = null;
      boolean typeResolved = false;
      if (isReservedFunction(functionName)) {
        // An aggregate directly under another aggregate is rejected, for example SUM(COUNT(x)).
        if (parent != null && parent.isAggregate()) {
          throw new Exception("Cannot perform an aggregate function on an expression containing an aggregate");
        }
        if (functionName.startsWith("_@@@PIVOT_AGGREGATION@@@_")) {
          function = new PivotAggregate(call, parent);
        } else {
          function = new AggregateFunction(call, parent);
        }
      } else if (StringUtil.isEqual(functionName, "_@@@UNPIVOT@@@_")) {
        function = new UnpivotItem(call, parent, tables);
      } else if (StringUtil.isEqual(functionName, "_@@@PIVOT@@@_")) {
        function = new PivotItem(call, parent, tables);
      } else if (StringUtil.isEqual(functionName, "DISTINCT")) {
        function = new DistinctFunction(call, parent);
      } else if (StringUtil.isEqual(functionName, ScalarFunctionBase.NAME)) {
        function = new ScalarFunctionBase(functionName, parent);
      } else if (StringUtil.isEqual(functionName, TableFunction.NAME)) {
        function = new TableFunction(functionName, parent, getConnection());
      } else {
        ConnectionInfo connectionInfo = getConnection().getInfo();
        FunctionRegistry functions = connectionInfo.functionsFor(getScope());
        FunctionDef def = functions.lookup(call);
        Check.isTrue(def != null);
        boolean serverSide = false;
        //check if function has an embedded subquery
        if (def != null && def.isServerSide()) {
          // Maps upper-cased table aliases to tables, so several columns of the same table count
          // as a single dependency.
          HashMap<String, TableSpec> deps = new HashMap<>();
          for (Expression expr : call.getArguments()) {
            // The arguments are built here only to find which tables they reference. When no
            // SubqueryFunction is returned, they are built again in the loop at the end of this
            // branch.
            collectTableAliases(buildValueExpression(expr, call.getAlias(), null, null,
                forUpdate, tables), deps);
          }
          if (deps.size() == 1) {
            TableSpec depTable = null;
            for (TableSpec t : deps.values()) {
              depTable = t;
              break;
            }
            // Exactly one distinct referenced table means the function can run as a subquery bound
            // to that table.
            return new SubqueryFunction(call, parent, depTable);
          } else if (deps.size() == 0 && tables.size() == 1) { //independent
            TableSpec depTable = tables.get(0);
            return new SubqueryFunction(call, parent, depTable);
          } else { //Analyze server function
            FunctionDef def2Def = null;
            try {
              def2Def = functions.lookup(functionName, 1, null);
            } catch (Exception e) {
              def2Def = null;
            }
            int argCount = call.getArguments().size();
            // The call is accepted only when a definition found with lookup(functionName, 1, null)
            // admits the actual argument count. For example, a definition allowing 1 to 2
            // arguments rejects a call with 3.
            if (def2Def == null || def2Def.getMinArgs() > argCount || def2Def.getMaxArgs() < argCount) {
              throw new Exception("Statement clause with server-side function is not supported: "
                  + SqlWriter.getInstance().toSql(call));
            }
          }
          serverSide = true;
        } else if (isWindowFunction(functionName)) {
          // The window wrapper's rewritten call replaces the original, so the argument loop below
          // builds the rewritten call's arguments.
          call = ((WindowFunction) WindowFunction.create(call, parent)).getCall();
        }
        if (!serverSide) {
          // A function that is not server-side by definition still runs on the server when it sits
          // under a scalar function wrapper or an aggregate, or inside WHERE, GROUP BY or ORDER
          // BY.
          serverSide = ((parent != null && (parent instanceof ScalarFunctionBase
              || parent.isAggregate() || parent.isInWhere()
              || parent.isInGroupBy() || parent.isInOrderBy())));
        }
        if (serverSide) { //server function
          if (isWindowFunction(functionName)) {
            function = WindowFunction.create(call, parent);
            call = ((WindowFunction) function).getCall();
          } else {
            ValueType type = TypeResolver.INSTANCE.resolveType(call);
            TypeRegistry tr = connectionInfo.getTypeRegistry();
            function = new ServerFunction(call, type, functionName, parent, tr);
          }
        } else { //local call
          function = new LocalFunction(functionName, parent);
          typeResolved = true;
        }
      }
      // arguments of a local call are built without a parent
      for (Expression argument : call.getArguments()) {
        function.addArgument(null,
            buildValueExpression(argument, call.getAlias(), typeResolved ? null : function, null,
            forUpdate, tables));
      }
      return function;
    }

    Expression expr = node.getExpr();
    if (expr != null) {
      return buildValueExpression(expr, node.getAlias(), parent, null, forUpdate, tables);
    }
    if (node instanceof SimpleColumn) {
      // A star over a table whose alias starts with the generic marker becomes an
      // UnknownValueExpression with column index 0 instead of a ColumnNode.
      if (node instanceof StarColumn
          && node.getTable() != null
          && node.getTable().getAlias() != null
          && node.getTable().getAlias().startsWith("mq1234567890")) { //Generic table star
        return new UnknownValueExpression(0, node.getName(), node.getTable());
      }
      return new ColumnNode(node, parent, node.getTable());
    }
    throw new Exception("Not supported clause: " + node.getName());
  }

  /**
   * Walks the tree children-first and records each column's table under its upper-cased alias,
   * skipping SelectItem.SYSTEM_ALIAS. A repeated alias overwrites the earlier entry with the later
   * table.
   */
  private void collectTableAliases(SqlNode node, HashMap<String, TableSpec> deps) throws Exception {
    if (node.getChildren() != null) {
      for (SqlNode child : node.getChildren()) {
        collectTableAliases(child, deps);
      }
    }
    if (node instanceof ColumnItem) {
      TableSpec t = ((ColumnItem) node).getTable();
      if (t != null) {
        String alias = t.getAlias();
        if (alias != null && !alias.equalsIgnoreCase(SelectItem.SYSTEM_ALIAS)) {
          deps.put(alias.toUpperCase(), t);
        }
      }
    }
  }

  /**
   * Builds a condition node and then its operands with that node as parent. EXISTS becomes an
   * InSubqueryColumn carrying the outer columns the subquery references. Any other condition type
   * throws.
   */
  private ItemNode buildCondition(Condition node, String alias,
      SqlNode parent, JoinSpec join, boolean forUpdate,
      List<TableSpec> tables) throws Exception {
    if (node instanceof BinaryExpression) {
      BinaryCondition function = new BinaryCondition((BinaryExpression) node, parent, join, forUpdate);
      function.setLeft(buildValueExpression(((BinaryExpression) node).getLeft(),
          null, function, null, forUpdate, tables));
      function.setRight(buildValueExpression(((BinaryExpression) node).getRight(),
          null, function, null, forUpdate, tables));
      return function;
    }
    if (node instanceof ComparisonExpression) {
      ComparisonCondition function = new ComparisonCondition((ComparisonExpression) node, parent, join, forUpdate);
      Expression left = ((ComparisonExpression) node).getLeft();
      Expression right = ((ComparisonExpression) node).getRight();
      // A comparison missing one side is compared with the literal true. For example, a left side
      // of null with a right side of flag becomes true compared with flag. If both sides are null,
      // both stay null and buildValueExpression turns each into a null literal.
      if (left == null && right != null) {
        left = new LiteralExpression(LiteralType.BOOLEAN, "true");
      }
      if (right == null && left != null) {
        right = new LiteralExpression(LiteralType.BOOLEAN, "true");
      }
      ItemNode leftNode = buildValueExpression(left,
          null, function, null, forUpdate, tables);
      ItemNode rightNode = buildValueExpression(right,
          null, function, null, forUpdate, tables);
      function.setLeft(leftNode);
      function.setRight(rightNode);
      return function;
    }
    if (node instanceof NotExpression) {
      NotCondition function = new NotCondition((NotExpression) node, parent, join, forUpdate);
      function.addArgument(null,
          buildValueExpression(((NotExpression) node).getOperand(), null, function,
          join, forUpdate, tables));
      return function;
    }
    if (node instanceof ExistsExpression) {
      TableSource source = ((ExistsExpression) node).getSource();
      List<ColumnMapping> columns = buildSubqueryColumns(source, tables);
      SubqueryExpression expr = new SubqueryExpression(source);
      return new InSubqueryColumn(columns, expr, alias, parent, forUpdate, context, getConnection());
    }
    throw new Exception("Expression is not supported by condition clause: " + node.toString());
  }

  /**
   * Finds the outer columns a subquery depends on. A nested resolver binds the subquery into a
   * fresh QueryResolver context. Then, for each outer table, every column that context holds under
   * the table's alias becomes a ColumnMapping. Outer tables that the subquery shadows by declaring
   * the same alias for the same table name are skipped.
   */
  private List<ColumnMapping> buildSubqueryColumns(TableSource source, List<TableSpec> tables)
      throws Exception {
    SelectResolver resolver = new SelectResolver(getConnection(), context, source, null);
    ResolverContext ctx = new QueryResolver(getConnection());
    resolver.bind(ctx);
    Hashtable<String, TableSpec> localSources = new Hashtable<String, TableSpec>();
    TableSpec current = source.getFirstTable();
    while (current != null) {
      if (!StringUtil.isEmpty(current.getAlias())) {
        // Aliases are lower-cased here and on the outer side below, so shadowing is detected
        // regardless of case.
        localSources.put(current.getAlias().toLowerCase(), current);
      }
      JoinSpec join = current.getJoin();
      current = (join == null) ? null : join.getTable();
    }

    List<ColumnMapping> columns = new ArrayList<ColumnMapping>();
    for (TableSpec tref : tables) {
      String tn = tref.getAlias();
      if (!StringUtil.isEmpty(tn)) {
        tn = tn.toLowerCase();
      }
      if (tn != null && localSources.containsKey(tn)) {
        TableSpec tt = localSources.get(tn);
        // Only an alias on the same table name counts as shadowing. For example, outer "o" on
        // orders is skipped when the subquery also has orders o, but not when its o names another
        // table.
        if (StringUtil.isEqual(tref.getTableName(), tt.getTableName())) {
          continue;
        }
      }
      for (ColumnItem item : ctx.findColumns(tref.getAlias())) {
        columns.add(new ColumnMapping(item));
      }
    }
    return columns;
  }

  private ItemNode buildValueExpression(Expression node,
      String alias, SqlNode parent, JoinSpec join,
      boolean forUpdate, List<TableSpec> tables)
      throws Exception {
    // A missing operand becomes a null literal, which covers the null sides left by
    // buildCondition.
    if (node == null) {
      node = LiteralExpression.nullLiteral();
    }
    // Column is tested before Condition, so a node that is both is built as a column or function.
    if (node instanceof Column) {
      return buildExpression((Column) node, parent, forUpdate, tables);
    }
    if (node instanceof Condition) {
      return buildCondition((Condition) node, alias, parent, join, forUpdate, tables);
    }
    if (node instanceof LiteralExpression) {
      return new SystemItem((LiteralExpression) node, parent, alias);
    }
    if (node instanceof SubqueryExpression) {
      TableSource source = ((SubqueryExpression) node).getSource();
      if (source instanceof SelectQuery) {
        boolean existsClause = (parent != null && parent instanceof ComparisonCondition
            && ((ComparisonCondition) parent).isExists());
        // Under an EXISTS comparison, no column mappings are built. A one-column select becomes a
        // ScalarSubquery and a wider one becomes a MultiSubquery.
        if (existsClause) { //without columns mapping
          int columnCount = ((SelectQuery) source).getColumns().size();
          return columnCount == 1
              ? new ScalarSubquery((SubqueryExpression) node,
              alias, parent, forUpdate, context, getConnection())
              : new MultiSubquery((SubqueryExpression) node,
              alias, parent, forUpdate, context, getConnection(), columnCount);
        }
        List<ColumnMapping> columns = buildSubqueryColumns(source, tables);
        // A subquery that references no outer column is uncorrelated and becomes a SubqueryScalar.
        if (columns == null || columns.size() == 0) {
          return new SubqueryScalar(
              (SubqueryExpression) node,
              alias, parent,
              forUpdate, context,
              getConnection());
        }
        // The correlated query is atomic only when it has a parent node, meaning it sits inside a
        // larger expression rather than standing alone.
        boolean atomic = (parent != null);
        return new CorrelatedQuery(atomic, columns,
            (SubqueryExpression) node,
            alias, parent, forUpdate,
            context, getConnection());
      }
    }
    if (node instanceof CompoundExpression) {
      return buildCompoundExpression((CompoundExpression) node,
          alias, parent,
          join, forUpdate, tables);
    }
    throw new Exception("Expression is not supported: " + node.toString());
  }

  private ItemNode buildCompoundExpression(CompoundExpression node,
      String alias, SqlNode parent, JoinSpec join, boolean forUpdate,
      List<TableSpec> tables) throws Exception {
    Expression[] nodes = node.getOperands();
    // Each operand is built with the builder as its parent, and finish() is called only after all
    // operands are added.
    CompoundBuilder expression = new CompoundBuilder(parent);
    for (Expression eNode : nodes) {
      expression.addArgument(null, buildValueExpression(eNode, alias, expression, join,
          forUpdate, tables));
    }
    expression.finish();
    return expression;
  }

  /**
   * Returns the column leaves under a node, depth-first. An ORDER BY, GROUP BY or HAVING column
   * that names a select item, by ordinal or by alias, is first replaced in its parent by a fresh
   * build of that select expression, and the leaves of the replacement are returned instead.
   */
  protected ArrayList<ColumnItem> collectSelectItems(SqlNode node,
      ItemList<Column> nodes, JoinSpec join, boolean forUpdate,
      List<TableSpec> tables) throws Exception {
    ArrayList<ColumnItem> items = new ArrayList<ColumnItem>();
    if (node == null) {
      return items;
    }
    List<SqlNode> children = node.getChildren();
    if (children != null) {
      // The children are snapshotted into an array because the recursion can call replaceChild on
      // this node, which would otherwise change the list being iterated.
      ItemNode[] childNodes = children.toArray(new ItemNode[children.size()]);
      for (ItemNode child : childNodes) {
        items.addAll(collectSelectItems(child, nodes, join, forUpdate, tables));
      }
    }
    if (node instanceof ColumnItem && !(node instanceof InSubqueryColumn)) {
      ColumnItem column = (ColumnItem) node;
      int columnIndex = -1;
      if (column.isInOrderBy()) { //try to resolve as ordinal
        // ORDER BY ordinals are 1-based. For example, "2" selects the item at index 1, while 0 or
        // any number above the select-list size throws.
        columnIndex = parseOrdinal(column.getAlias());
        if (columnIndex >= 0) {
          if (columnIndex == 0 || columnIndex > nodes.size()) {
            throw new Exception("The ORDER BY position number "
                + columnIndex + " is out of range of the number of items in the select list.");
          }
          columnIndex--;
        }
      }
      if (columnIndex < 0 && (column.isInOrderBy() || column.isInGroupBy() || column.isInHaving())) {
        columnIndex = findSelectIndex(column, nodes);
      }
      if (columnIndex >= 0) {
        //bind column to select item
        Column baseItem2 = nodes.get(columnIndex);
        SqlNode p = node.getParent();
        ItemNode bnode = buildValueExpression(baseItem2, baseItem2.getAlias(), p, join, forUpdate, tables);
        if (p != null) {
          p.replaceChild(column, bnode);
        }
        // The substituted expression is scanned with a null select list, so its own columns are
        // not matched against aliases again.
        return collectSelectItems(bnode, null, join, forUpdate, tables);
      } else {
        items.add(column);
      }
    }
    return items;
  }

  private TableSpec resolveJoinTargetOf(ConnectionHandler query, TableSpec rootTable) {
    return buildJoinTree(query, rootTable);
  }

  private void refreshPendingFilters(ConnectionHandler handler,
      ArrayList<TableSpec> tables, ResolverContext ctx)
      throws Exception {
    ItemList<Expression> whereClauses = getWhereClauses(handler);
    ItemList<GroupItem> groupClases = getGroupClauses(handler);
    // Records whether WHERE and GROUP BY leave filtering pending, as computed by
    // matchesCorrelatedFilter.
    hasPendingFilters = matchesCorrelatedFilter(whereClauses, groupClases,
        tables,  getSelectItems(handler), ctx);
  }

  private ItemList<Expression> getWhereClauses(ConnectionHandler handler) throws Exception {
    return readWhereClauses(handler);
  }

  private ItemList<GroupItem> getGroupClauses(ConnectionHandler handler) throws Exception {
    return readGroupClauses(handler);
  }

  private ItemList<Column> getSelectItems(ConnectionHandler handler) throws Exception {
    return readSelectItems(handler);
  }

  private void collectFromTables(ConnectionHandler query, ArrayList<TableSpec> sourceTables) throws Exception {
    addFromItems(query, sourceTables);
  }

  private void applyTableSettings(ConnectionHandler handler, ResolverContext ctx)
      throws Exception {
    applyRowSettings(handler, ctx);
  }

  /**
   * An empty table list skips collectJoinedTables, which requires exactly one table.
   */
  private void expandJoinChain(ArrayList<TableSpec> tables) throws Exception {
    if (tables.size() > 0) {
      collectJoinedTables(tables);
    }
  }

  private void resolveCorrelations(ResolverContext ctx,
      ArrayList<TableSpec> sourceTables) throws Exception {
    resolveNestedQueries(ctx, sourceTables);
  }

  private void collectFilterColumns(ConnectionHandler handler,
      ArrayList<TableSpec> tables) throws Exception {
    resolveSelectList(handler.getColumns(), tables);
  }

  /**
   * Returns the select-list index whose alias equals the column's alias, or -1 when none matches
   * or there is no list. When both sides carry a non-empty table alias, the first item whose table
   * alias also matches is returned at once and mismatches are skipped. Otherwise a second alias
   * match throws as ambiguous: for example, an unqualified name against a.name and b.name.
   */
  private int findSelectIndex(ColumnItem node, ItemList<Column> nodes) throws Exception {
    if (nodes == null) {
      return -1;
    }
    String alias = node.getAlias();
    TableSpec table = node.getTable();
    String tn = table == null ? null : table.getAlias();
    int dex = -1;
    int k = -1;
    for (Column n2 : nodes) {
      dex++;
      if (StringUtil.isEqual(alias, n2.getAlias())) {
        if (tn != null) { //check table name
          TableSpec t = n2.getTable();
          if (t != null) {
            String tn2 = t.getAlias();
            if (!StringUtil.isEmpty(tn2)) {
              if (StringUtil.isEqual(tn2, tn)) {
                return dex;
              }
              continue;
            }
          }
        }
        if (k >= 0) {
          throwAmbiguousColumn(alias, table);
        }
        k = dex;
      }
    }
    return k;
  }

  /**
   * Returns false when there is neither WHERE nor GROUP BY. It returns true when some GROUP BY
   * expression has no matching WHERE expression, provided no group column is an aggregate. In the
   * other cases it returns whether a group column is an aggregate. Matched group expressions are
   * added to the filter predicate, and their column mappings are dropped from the index.
   */
  private boolean matchesCorrelatedFilter(ItemList<Expression> whereClauses,
      ItemList<GroupItem> groupClauses, List<TableSpec> tables,
      ItemList<Column> selectItems, ResolverContext ctx)
      throws Exception {
    if ((whereClauses == null || whereClauses.size() == 0)
        && (groupClauses == null || groupClauses.size() == 0)) {
      return false;
    }
    boolean aggregate = false;
    ArrayList<ColumnItem> groupColumns = null;
    ArrayList<ColumnItem> filterColumns = null;
    PredicateSet groupPredicate = null;
    PredicateSet filterPredicate = null;
    //analyze group
    if (groupClauses != null && groupClauses.size() > 0) {
      Hashtable<ItemNode, GroupItem> groups = new Hashtable<ItemNode, GroupItem>();
      groupPredicate = new PredicateSet(null, groupClauses);
      // The lookup maps each built group node back to its GroupItem so the predicate can find the
      // source clause.
      groupPredicate.setLookup(groups);
      for (GroupItem gi : groupClauses) {
        ItemNode gn = buildValueExpression(gi.getExpression(), null, groupPredicate, null, false, tables);
        groupPredicate.addArgument(null, gn);
        groups.put(gn, gi);
      }
      // The first scan passes the select list so group aliases and ordinals are replaced by select
      // expressions. The second scan, with no list, collects the leaves that remain after that
      // replacement.
      for (ColumnItem ci : collectSelectItems(groupPredicate, selectItems, null, false, tables)) {
        resolveColumn(ci, tables);
      }
      groupColumns = collectSelectItems(groupPredicate, null, null, false, tables);
      for (ColumnItem gc : groupColumns) {
        if (gc.isAggregate()) {
          aggregate = true;
          break;
        }
      }
    }
    if (whereClauses != null && whereClauses.size() > 0) {
      // The WHERE predicate receives the group clauses only when no group column is an aggregate.
      filterPredicate = new PredicateSet(whereClauses, aggregate ? null : groupClauses);
      for (Expression e : whereClauses) {
        filterPredicate.addArgument(null, buildValueExpression(e,
            null, filterPredicate, null, false, tables));
      }
      for (ColumnItem wc : collectSelectItems(filterPredicate, selectItems, null, false, tables)) {
        resolveColumn(wc, tables);
      }
      filterColumns = collectSelectItems(filterPredicate, null, null, false, tables);
    }
    if (!aggregate && groupColumns != null && filterColumns != null) {
      //analyze correlated subqueries
      List<SqlNode> groupedNodes = groupPredicate.getChildren();
      List<SqlNode> filterNodes = filterPredicate.getChildren();
      //remove non available filter group clauses
      for (int i = groupedNodes.size() - 1; i >= 0; i--) {
        ItemNode gn = (ItemNode) groupedNodes.get(i);
        boolean found = false;
        for (int j = 0; j < filterNodes.size(); j++) {
          ItemNode fn = (ItemNode) filterNodes.get(j);
          if (gn.matches(fn, ctx)) {
            found = true;
            //add filterColumn
            filterPredicate.addNode(fn);
            //remove group column mappings
            for (ColumnItem gc : collectSelectItems(gn, null, null, false, tables)) {
              columnMap.removeColumn(gc);
            }
            groupPredicate.removeNode(gn);
            break;
          }
        }
        if (!found) {
          return true;
        }
      }
    }
    return aggregate;
  }

  private int parseOrdinal(String s) throws Exception {
    // Only plain digit strings count as ordinals: "+1", "-1" and "1a" give -1. A digit string
    // above the int range makes Integer.parseInt throw a NumberFormatException.
    if (s == null || (!s.matches("[0-9]+"))) {
      return -1;
    }
    return Integer.parseInt(s);
  }

  /**
   * Resolves the columns referenced by a condition.
   */
  private void resolveHavingCondition(Condition havingCondition,
      ArrayList<TableSpec> tables, JoinSpec join, boolean forUpdate, ItemList<Column> nodes) throws Exception {
    if (havingCondition == null) {
      return;
    }
    // The condition is built with no parent, so its node is the root of its own tree. The select
    // list passed in, when non-null, lets it refer to select aliases.
    ItemNode node = buildValueExpression(havingCondition, null, null, join, forUpdate, tables);
    for (ColumnItem item : collectSelectItems(node, nodes, join, forUpdate, tables)) {
      resolveColumn(item, tables);
    }
  }

  /**
   * Scans every registered column. It rejects a star in WHERE or GROUP BY and an aggregate in
   * GROUP BY. It then collects the top expressions of GROUP BY, ORDER BY and HAVING columns and
   * checks that ORDER BY and HAVING expressions are covered by grouping keys. ORDER BY is checked
   * only when the query aggregates or groups, while HAVING is always checked.
   */
  private static void checkGroupByRules(TreeMap<String, TableRef> map,
      ResolverContext ctx)
      throws Exception {
    boolean aggregateFound = false;

    HashSet<ItemNode> groupkeys = new HashSet<ItemNode>();
    HashSet<ItemNode> sortkeys = new HashSet<ItemNode>();
    HashSet<ItemNode> havekeys = new HashSet<ItemNode>();

    for (TableRef tref : map.values()) {
      for (ColumnItem item : tref.getItems()) {
        if (item.isAggregate()) {
          aggregateFound = true;
        }
        if (StringUtil.isEqual(item.getName(), "*")) {
          if (item.isInWhere() || item.isInGroupBy()) {
            throwStarNotAllowed(item);
          }
          if (item.isAggregate()) {
            SqlNode n = item;
            while (n.getParent() != null) {
              n = n.getParent();
            }
            // A star inside an aggregate is rejected only when the topmost node is an aggregate
            // that is not qualified.
            if (n.isAggregate()) {
              if (!((LeafItem) n).isQualified()) {
                throwStarNotAllowed(item);
              }
            }
          }
        }
        if (item.isInGroupBy()) {
          if (item.isAggregate()) {
            throw new Exception("Cannot use an aggregate in GROUP BY clause");
          }
          addGroupingKey(item, groupkeys);
        } else if (item.isInOrderBy()) {
          addGroupingKey(item, sortkeys);
        } else if (!item.isAggregate() && !item.isEvaluable() && item.isInHaving()) {
          addGroupingKey(item, havekeys);
        }
      }
    }
    if (aggregateFound || groupkeys.size() > 0) {
      checkUnaggregated(sortkeys, groupkeys, "ORDER BY", ctx);
    }
    checkUnaggregated(havekeys, groupkeys, "HAVING", ctx);
  }

  /**
   * For a column inside a+b under a root predicate, the stored key is the a+b node, not the
   * column. A column without a parent is stored itself. The set drops keys the HashSet considers
   * equal.
   */
  private static void addGroupingKey(ColumnItem item, HashSet<ItemNode> groupings) {
    SqlNode leaf = item;
    SqlNode node = leaf;
    // climb to the topmost item node below the root
    while (node instanceof ItemNode && node.getParent() != null) {
      leaf = (ItemNode) node;
      node = node.getParent();
    }
    ((HashSet) groupings).add(leaf);
  }

  private static void checkUnaggregated(HashSet<ItemNode> sortkeys,
      HashSet<ItemNode> groupkeys, String statment, ResolverContext ctx)
      throws Exception {
    for (ItemNode n : sortkeys) {
      // Aggregated expressions need no grouping, so an ORDER BY SUM(x) passes without x being
      // grouped.
      if (n.isAggregate()) { //skip aggregated in
        continue;
      }
      SqlNode un = findUngroupedColumn(n, groupkeys, ctx);
      if (un != null) {
        //do not show expression for single column
        throwNotInGroupBy(un.getSqlText(),
            n == un ? "" : n.getSqlText(), statment);
      }
    }
  }

  //return column item
  static SqlNode findUngroupedColumn(SqlNode node, HashSet<ItemNode> groupkeys,
      ResolverContext ctx) throws Exception {
    //case 1: matches grouped node
    for (SqlNode n : groupkeys) {
      // A node equal under matches() to any grouping key is covered. For example, with GROUP BY a
      // the key a+b fails here, its child a then matches, and its child b, having a null children
      // list, is returned as ungrouped.
      if (node.matches(n, ctx)) {
        return null;
      }
    }
    //case 2: has parent as a derived col
    //skip derived columns
    if (node.getParent() != null && node.getParent() instanceof DerivedColumn) {
      return null;
    }
    //case 3: lookup for grouped columns
    List<SqlNode> children = node.getChildren();
    if (children != null) {
      for (SqlNode child : children) {
        // Constants and aggregates inside an expression never need grouping and are not searched.
        if (child.isEvaluable() || child.isAggregate()) {
          continue;
        }
        SqlNode result = findUngroupedColumn(child, groupkeys, ctx);
        if (result != null) {
          return result;
        }
      }
      //do not return parent as an error
      //instead try to show child node
      return null;
    }
    return node;
  }

  /**
   * Reads the per-table grouping cached in columnMap, rebuilt only after columns are added or
   * removed.
   */
  private TreeMap<String, TableRef> getGroupedColumns() throws Exception {
    return columnMap.getGroups();
  }

  /**
   * The order is fixed. Join expansion comes first because collectJoinedTables expects only the
   * root table and appends each joined one, so the select list, the query condition, WHERE and
   * GROUP BY, HAVING, row limits and lateral sources that follow all see every table.
   */
  @Override
  protected ArrayList<TableSpec> prepare(ResolverContext ctx, ConnectionHandler handler) throws Exception {
    ArrayList<TableSpec> tables = super.prepare(ctx, handler);
    expandJoinChain(tables);
    collectFilterColumns(handler, tables);
    resolveHavingCondition(handler.getCondition(), tables, null, false, null);
    refreshPendingFilters(handler, tables, ctx);
    collectFromTables(handler, tables);
    applyTableSettings(handler, ctx);
    resolveCorrelations(ctx, tables);
    return tables;
  }

  /**
   * Besides clearing the buckets, the cached grouping is dropped so getGroups rebuilds it from the
   * next run's columns.
   */
  @Override
  protected void reset(List<ResolverItem<DbConnection>> items) {
    super.reset(items);
    columnMap.clear();
    columnMap.sortedGroups = null;
  }

  /**
   * The parent's index, when there is one, absorbs this block's columns first. The group checks
   * and initTables then read the grouping of this resolver's own index.
   */
  @Override
  protected void resolveIndex(int index, ResolverContext ctx) throws Exception {
    SelectResolver resolver = (getParent() == null)
        ? null : (SelectResolver) getParent();
    bindColumns(resolver == null ? null : resolver.columnMap,
        columnMap, index);
    checkGroupByRules(getGroupedColumns(), ctx);
    ctx.initTables(getGroupedColumns(), hasPendingFilters);
  }

  /**
   * When the FROM list has several comma-separated tables, the root becomes an INNER join chain
   * built by buildJoinTree.
   */
  @Override
  protected TableSpec resolveRoot(ConnectionHandler query) {
    TableSpec rootTable = super.resolveRoot(query);
    return resolveJoinTargetOf(query, rootTable);
  }

  /**
   * Each select expression is built with no parent and scanned with no select list, so select
   * items never resolve through each other's aliases. Each leaf found then gets its table.
   */
  protected void resolveSelectList(ItemList<Column> nodes, ArrayList<TableSpec> tables)
      throws Exception {
    for (Column node : nodes) {
      List<ColumnItem> distinctItems = collectSelectItems(
          buildValueExpression(node, node.getAlias(), null, null, false, tables), null, null, false, tables);
      for (ColumnItem item : distinctItems) {
        resolveColumn(item, tables);
      }
    }
  }

  protected ItemList<Expression> readWhereClauses(ConnectionHandler query) throws Exception {
    ItemList<Expression> where = new ItemList<Expression>();
    // The list holds at most the single WHERE expression, and is empty when there is none.
    if (query.getWhere() != null) where.add(query.getWhere());
    return where;
  }

  protected ItemList<GroupItem> readGroupClauses(ConnectionHandler query) throws Exception {
    return GroupItem.listOf(((SelectQuery) query).getGroupBy());
  }

  protected ItemList<Column> readSelectItems(ConnectionHandler query) throws Exception {
    return query.getColumns();
  }

  /**
   * Resolves the HAVING clause with forUpdate set to true and the select list available, so HAVING
   * can name select aliases or positions.
   */
  protected void addFromItems(ConnectionHandler query, ArrayList<TableSpec> tables) throws Exception {
    SelectQuery select = (SelectQuery) query;
    resolveHavingCondition(select.getHaving(), tables, null, true, query.getColumns());
  }

  protected void applyRowSettings(ConnectionHandler query, ResolverContext ctx) throws Exception {
    SelectQuery select = (SelectQuery) query;
    // A missing LIMIT becomes -1 and a missing OFFSET becomes 0. CodecUtils.toInt also falls back
    // to 0 when the offset text does not convert.
    ctx.setMaxRows(select.getLimit() == null ? -1 : select.getLimit());
    ctx.setOffset(select.getOffset() == null ? 0 : CodecUtils.toInt(select.getOffset().asString(null), 0));
  }

  /**
   * Walks the root's join chain, appending each joined table and then resolving its ON condition
   * against the tables gathered so far. For example, for A join B join C, B's condition sees [A,
   * B] and C's sees [A, B, C].
   */
  protected void collectJoinedTables(ArrayList<TableSpec> tables) throws Exception {
    Check.isTrue(tables.size() == 1);
    TableSpec joined;
    for (JoinSpec join = tables.get(0).getJoin(); join != null; join = joined.getJoin()) {
      joined = join.getTable();
      tables.add(joined);
      resolveHavingCondition(join.getCondition(), tables, join, false, null);
    }
  }

  protected void resolveNestedQueries(ResolverContext ctx, ArrayList<TableSpec> tables)
      throws Exception {
    // The root at index 0 is not checked. For each lateral table, the columns its subquery uses
    // from the whole table list are resolved and stored as that source's scope.
    for (int i = 1; i < tables.size(); i++) {
      TableSpec tref = tables.get(i);
      if (JoinUtil.isLateral(tref)) {
        List<ColumnMapping> scopeItems = buildSubqueryColumns(tref.getSource(), tables);
        for (ColumnMapping mapping : scopeItems) {
          ColumnItem item = mapping.getColumn();
          //detach mapping
          mapping.setParent((SqlNode) null);
          resolveColumn(item, tables);
        }
        ctx.putTableSource(tref.getSource(), new SourceInfo(scopeItems));
      }
    }
  }

  /**
   * Only a root without its own join is rebuilt. For FROM a, b, c, the first pass makes b' = b
   * INNER JOIN c with the query condition, and the second makes a' = a INNER JOIN b' with no
   * condition. The new a' is returned, so the condition sits only on the innermost join.
   */
  protected TableSpec buildJoinTree(ConnectionHandler handler, TableSpec table) {
    SelectQuery query = (SelectQuery) handler;
    Condition condition = handler.getCondition();
    ItemList<TableSpec> nodes = query.getFromTables();
    if (table.getJoin() == null) {
      if (nodes.size() > 1) {
        TableSpec current = nodes.get(nodes.size() - 1);
        for (int i = nodes.size() - 2; i >= 0; i--) {
          JoinSpec join = new JoinSpec(JoinType.INNER, current, condition);
          TableSpec base = nodes.get(i);
          current = new TableSpec(base.getCatalog(), base.getSchema(), base.getName(), base.getAlias(),
              join, null, base.getSource(), null, base.getAliasChain(), base.getHints());
          condition = null;
        }
        table = current;
      }
    }
    return table;
  }

  /**
   * A placeholder value for a generic-table star. Its ordinal and sort key come from the column
   * index, its bind does nothing, and it copies itself with the same ordinal, name and table.
   */
  class UnknownValueExpression extends SystemItem {

    /**
     * True only while evaluate runs, so isEvaluable reports false for the duration of its own
     * evaluation.
     */
    private boolean evaluating = false;

    public UnknownValueExpression(int columnIndex, String name, TableSpec source) {
      super(new LiteralExpression(new Literal(LiteralType.UNKNOWN, name)),
          (SqlNode) null, name, name);
      setOrdinal(columnIndex);
      setSortKey(columnIndex);
      //Update reference
      setTable(source);
    }

    @Override
    public void bind(ResolverContext ctx) throws Exception {
      //do nothing
    }

    @Override
    public ResultValue evaluate(ExecContext context) throws Exception {
      try {
        evaluating = true;
        return super.evaluate(context);
      } finally {
        // The finally block clears the flag even when evaluation throws, so the item does not stay
        // non-evaluable.
        evaluating = false;
      }
    }

    @Override
    public boolean isEvaluable() {
      return !evaluating;
    }

    @Override
    protected SelectItem duplicate() throws Exception {
      return new UnknownValueExpression(getOrdinal(), getName(), getTable());
    }
  }

  /**
   * A TreeMap from "table.alias" keys, ordered by ColumnNameComparator, to buckets of replacement
   * nodes. The cached per-table grouping is discarded on every add and remove.
   */
  public class ColumnIndex extends TreeMap<String, ColumnIndex.ColumnBucket> {

    private TreeMap<String, TableRef> sortedGroups = null;
    /**
     * Starts at -1 and grows by 10000 per request, giving 9999, 19999, 29999 and so on.
     */
    private int nextSequence = -1;

    public ColumnIndex() {
      super(new ColumnNameComparator());
    }

    /**
     * WHERE, GROUP BY and ORDER BY nodes get Integer.MAX_VALUE so they sort after select columns.
     * Otherwise a non-negative requested key is kept as is, and a negative one takes the next
     * sequence value.
     */
    private int computeSortKey(int ord, ItemNode created) {
      if (created != null && (created.isInWhere()
          || created.isInGroupBy()
          || created.isInOrderBy())) {
        return Integer.MAX_VALUE;
      }
      if (ord >= 0) {
        return ord;
      }
      nextSequence += 10000;
      return nextSequence;
    }

    /**
     * Plain concatenation, so a null table name yields a key such as "null.col".
     */
    private String makeKey(String colName, String tabName) {
      return tabName + "." + colName;
    }

    public void addColumn(int ordinal, int sortKey, ColumnItem item) throws Exception {
      String colName = item.getAlias();
      String tabName = item.getTableName();
      // The key uses the column's alias, not its name, so two references with different aliases
      // land in different buckets.
      String key = makeKey(colName, tabName);
      ColumnBucket ci;
      if (containsKey(key)) {
        ci = get(key);
      } else {
        ci = new ColumnBucket();
        put(key, ci);
      }
      // The bucket stores a new node, not the item passed in. The ordinal goes into the node, and
      // the computed sort key becomes its level.
      ci.addNode(ordinal, computeSortKey(sortKey, item), item);
      sortedGroups = null;
    }

    /**
     * Requires the item to belong to a bucket. The map key is dropped once its bucket is empty, so
     * isAmbiguous and lookups never see empty buckets.
     */
    public void removeColumn(ColumnItem item) {
      ColumnBucket bucket = item.getBucket();
      String colName = item.getAlias();
      String tabName = item.getTableName();
      String key = makeKey(colName, tabName);
      Check.isTrue(bucket != null, "Associated node is not assigned");
      bucket.getNodes().remove(item);
      if (bucket.getNodes().size() == 0) {
        remove(key);
      }
      sortedGroups = null;
    }

    /**
     * Groups every node by its table's qualified name, in the index's key order. The result is
     * reused until the next add or remove.
     */
    public TreeMap<String, TableRef> getGroups() throws Exception {
      if (sortedGroups != null) {
        return sortedGroups;
      }
      TreeMap<String, TableRef> map = new TreeMap<String, TableRef>(new ColumnNameComparator());
      for (ColumnBucket bucket : values()) {
        for (ColumnItem item : bucket.getNodes()) {
          String key = item.getTable().getQualifiedName();
          TableRef tref;
          if (map.containsKey(key)) {
            tref = map.get(key);
          } else {
            tref = new ColumnList();
            map.put(key, tref);
          }
          tref.addItem(item);
        }
      }
      sortedGroups = map;
      return sortedGroups;
    }

    public List<ColumnItem> getAllColumns() {
      List<ColumnItem> columns = new ArrayList<ColumnItem>();
      for (ColumnBucket bucket : values()) {
        for (ColumnItem item : bucket.getNodes()) {
          columns.add(item);
        }
      }
      return columns;
    }

    /**
     * Holds every node registered under one "table.alias" key.
     */
    public class ColumnBucket {

      private ArrayList<ColumnItem> nodes = new ArrayList<ColumnItem>();

      /**
       * When the item has a parent, it is swapped there for the new node, so later tree walks
       * reach the node kept in this bucket rather than the original item.
       */
      public void addNode(int ordinal, int kind, ColumnItem item) throws Exception {
        Check.isTrue(item != null);
        SqlNode parent = item.getParent();
        ColumnItem node = item.newNode(ordinal, this);
        node.setLevel(kind);
        //Attach new node
        if (parent != null) {
          parent.replaceChild(item, node);
        }
        nodes.add(node);
      }

      /**
       * Only references outside WHERE count. Two select-list references under one key are
       * ambiguous, while any number of WHERE references are not.
       */
      public boolean isAmbiguous() {
        int count = 0;
        for (ColumnItem ci : nodes) {
          if (!ci.isInWhere()) {
            count++;
          }
        }
        return count > 1;
      }

      public ArrayList<ColumnItem> getNodes() {
        return nodes;
      }
    }
  }

  /**
   * A TableRef backed by a list of columns, with position -1 until setPosition is called.
   */
  public class ColumnList extends ArrayList<ColumnItem> implements TableRef {

    private int position = -1;

    @Override
    public int getPosition() {
      return position;
    }

    @Override
    public void setPosition(int position) {
      this.position = position;
    }

    @Override
    public List<ColumnItem> getItems() {
      // Returns the list itself, so changes through it change this TableRef.
      return this;
    }

    @Override
    public void addItem(ColumnItem item) {
      add(item);
    }
  }
}
