/*
 * Rewrites parsed query trees without mutating them. A Rewriter transforms expression trees
 * bottom-up, and SelectQuery join chains are extended or edited by copying each query on the path
 * from the outer query down. Change is detected by reference identity, so unchanged subtrees are
 * shared between input and output. The remaining helpers inspect join conditions: they decide
 * whether neighbouring queries can be joined on column equalities, and they split AND chains into
 * equalities and other comparisons.
 */
package RensaTo;

import java.util.Iterator;

final class ConditionRewriter {
   // Combines two expressions with AND; a null side yields the other one.
   public static Expression conjoin(Expression expression, Expression expression2) {
      return expression != null && expression2 != null ? new BinaryExpression(expression, LogicalOperator.And, expression2) : (expression != null ? expression : expression2);
   }

   // Appends a join to the innermost query of the join chain.
   public static SelectQuery attachJoin(SelectQuery selectQuery, SelectQuery selectQuery1, String joinType, boolean left, boolean outer, Condition condition) {
      // Recursion descends through each JoinSpec to the query whose join is null, and every query
      // on that path is copied, so a new outer query is always returned. Example: for A joined to
      // B, attaching X yields A' joined to B', where B' joins X and keeps B's columns, where
      // clause and other parts.
      SelectQuery selectQuery2 = selectQuery;
      JoinSpec joinSpec;
      if (selectQuery.getJoin() != null) {
         joinSpec = selectQuery.getJoin();
         SelectQuery selectQuery3 = attachJoin(joinSpec.getQuery(), selectQuery1, joinType, left, outer, condition);
         // The existing join keeps its type, condition and flags, and only its query is swapped
         // for the rebuilt one. The constructor takes outer before left, the reverse of this
         // method's parameter order.
         joinSpec = new JoinSpec(joinSpec.getJoinType(), selectQuery3, joinSpec.getCondition(), joinSpec.isOuter(), joinSpec.isLeft());
         selectQuery2 = new SelectQuery(selectQuery2.getColumns(), selectQuery2.getCatalog(), selectQuery2.getSchema(), selectQuery2.getTableName(), joinSpec, selectQuery2.getWhere(), selectQuery2.getGroupBy(), selectQuery2.getHaving(), selectQuery2.getOrderBy(), selectQuery2.getLimit());
      } else {
         joinSpec = new JoinSpec(joinType, selectQuery1, condition, outer, left);
         selectQuery2 = new SelectQuery(selectQuery2.getColumns(), selectQuery2.getCatalog(), selectQuery2.getSchema(), selectQuery2.getTableName(), joinSpec, selectQuery2.getWhere(), selectQuery2.getGroupBy(), selectQuery2.getHaving(), selectQuery2.getOrderBy(), selectQuery2.getLimit());
      }

      return selectQuery2;
   }

   // Replaces the given join anywhere in the join chain, rebuilding only the changed queries.
   public static SelectQuery replaceJoinCondition(SelectQuery selectQuery, JoinSpec joinSpec, JoinSpec joinSpec1) {
      SelectQuery selectQuery1 = selectQuery;
      // A null query or a null target returns the input unchanged.
      if (null == selectQuery) {
         return selectQuery;
      } else if (null == joinSpec) {
         return selectQuery;
      } else if (joinSpec.equals(selectQuery.getJoin())) {
         // The target is found by equals, not identity. The whole join, including the query it
         // leads to, is replaced by joinSpec1.
         selectQuery1 = new SelectQuery(selectQuery.getColumns(), selectQuery.getCatalog(), selectQuery.getSchema(), selectQuery.getTableName(), joinSpec1, selectQuery.getWhere(), selectQuery.getGroupBy(), selectQuery.getHaving(), selectQuery.getOrderBy(), selectQuery.getLimit());
         return selectQuery1;
      } else if (selectQuery.getJoin() != null) {
         JoinSpec joinSpec2 = selectQuery.getJoin();
         SelectQuery selectQuery2 = joinSpec2.getQuery();
         SelectQuery selectQuery3 = replaceJoinCondition(selectQuery2, joinSpec, joinSpec1);
         // This level is copied only when the subtree came back as a different instance; otherwise
         // the original is returned, so callers up the chain also stay unchanged. Example: for
         // A→B→C with B's join as the target, B is copied with the new join and A is copied to
         // point at the new B. When no join matches, A itself comes back.
         if (selectQuery3 != selectQuery2) {
            selectQuery1 = new SelectQuery(selectQuery.getColumns(), selectQuery.getCatalog(), selectQuery.getSchema(), selectQuery.getTableName(), new JoinSpec(joinSpec2.getJoinType(), selectQuery3, joinSpec2.getCondition(), joinSpec2.isOuter(), joinSpec2.isLeft()), selectQuery.getWhere(), selectQuery.getGroupBy(), selectQuery.getHaving(), selectQuery.getOrderBy(), selectQuery.getLimit());
            return selectQuery1;
         } else {
            return selectQuery;
         }
      } else {
         return selectQuery;
      }
   }

   // Walks the expression tree, applying the rewriter and rebuilding only nodes whose children changed.
   public static Expression rewriteExpression(Expression expression, Expression parentExpression, Rewriter rewriter) {
      // Starts as the input, so every branch that finds no change, and any type with no branch,
      // returns the original reference.
      Expression result = expression;
      // A match stops the descent: the replacement is returned as is and its children are not
      // visited.
      if (rewriter.matches(expression, parentExpression)) {
         return rewriter.replacement(expression, parentExpression);
      } else {
         BinaryExpression binaryExpression;
         if (expression instanceof BinaryExpression) {
            binaryExpression = (BinaryExpression)expression;
            Expression leftExpression = binaryExpression.getLeft();
            Expression rightExpression = binaryExpression.getRight();
            // Both sides are rewritten before comparing, and the node is copied only when a child
            // reference differs. A rewriter that returns an equal but new instance therefore makes
            // every ancestor be rebuilt.
            Expression rewritten = rewriteExpression(leftExpression, expression, rewriter);
            Expression rewrittenRight = rewriteExpression(rightExpression, expression, rewriter);
            if (rewritten != binaryExpression.getLeft() || rewrittenRight != binaryExpression.getRight()) {
               result = new BinaryExpression(rewritten, binaryExpression.getOperator(), rewrittenRight);
            }
         } else if (expression instanceof ExpressionColumn) {
            ExpressionColumn columnExpression = (ExpressionColumn)expression;
            Expression innerExpression = columnExpression.getExpression();
            // The column wrapper is passed as the parent. Alias, collation and data type carry
            // over into any copy.
            Expression rewrittenInner = rewriteExpression(innerExpression, columnExpression, rewriter);
            if (rewrittenInner != innerExpression) {
               result = new ExpressionColumn(rewrittenInner, columnExpression.getAlias(), columnExpression.getCollation(), columnExpression.getDataType());
            }
         } else if (expression instanceof LiteralExpression) {
            // Literals, and further down star columns, parameters and subqueries, are returned
            // without descending; the inside of a subquery is not rewritten.
            result = expression;
         } else if (expression instanceof NotExpression) {
            NotExpression notExpression = (NotExpression)expression;
            Expression rewrittenOperand = rewriteExpression(notExpression.getOperand(), notExpression, rewriter);
            if (rewrittenOperand != notExpression.getOperand()) {
               result = new NotExpression(rewrittenOperand);
            }
         } else if (expression instanceof ComparisonExpression) {
            ComparisonExpression comparisonExpression = (ComparisonExpression)expression;
            Expression rewrittenLeft = rewriteExpression(comparisonExpression.getLeft(), comparisonExpression, rewriter);
            Expression rewrittenRight = rewriteExpression(comparisonExpression.getRight(), comparisonExpression, rewriter);
            if (rewrittenLeft != comparisonExpression.getLeft() || rewrittenRight != comparisonExpression.getRight()) {
               result = new ComparisonExpression(rewrittenLeft, comparisonExpression.getOperator(), comparisonExpression.getQuantifier(), rewrittenRight, comparisonExpression.getEscape());
            }
         } else if (expression instanceof InListExpression) {
            InListExpression inListExpression = (InListExpression)expression;
            // A new list is filled for every IN expression, but it is used only when some item
            // came back as a different instance.
            ExpressionList expressionList = new ExpressionList();
            boolean changed = false;
            Expression currentInExpr;
            Expression optimizedInExpr;
            for(Iterator iterator = inListExpression.getItems().iterator(); iterator.hasNext(); expressionList.add(optimizedInExpr)) {
               currentInExpr = (Expression)iterator.next();
               optimizedInExpr = rewriteExpression(currentInExpr, inListExpression, rewriter);
               if (optimizedInExpr != currentInExpr) {
                  changed = true;
               }
            }

            if (changed) {
               result = new InListExpression(inListExpression.getQualifier(), inListExpression.getName(), expressionList, inListExpression.getOptions());
            }
         } else if (expression instanceof ArithmeticColumn) {
            ArithmeticColumn arithmeticColumn = (ArithmeticColumn)expression;
            ArithmeticExpression oldArithmetic = arithmeticColumn.getArithmetic();
            Expression newArithmetic = rewriteArithmetic(oldArithmetic, arithmeticColumn, rewriter);
            if (newArithmetic != arithmeticColumn.getArithmetic()) {
               // The cast holds because rewriteArithmetic returns either its argument or a new
               // ArithmeticExpression.
               result = new ArithmeticColumn(arithmeticColumn.getName(), (ArithmeticExpression)newArithmetic);
            }
         } else if (!(expression instanceof ArithmeticExpression)) {
            if (expression instanceof StarColumn) {
               result = expression;
            } else if (expression instanceof ParameterExpression) {
               result = expression;
            } else if (expression instanceof SubqueryExpression) {
               result = expression;
            }
         } else {
            // A bare arithmetic node is rewritten like one wrapped in ArithmeticColumn, but there
            // is no wrapper to rebuild.
            result = rewriteArithmetic((ArithmeticExpression)expression, parentExpression, rewriter);
         }

         return result;
      }
   }

   /**
    * The children of the expression get the expression itself as their parent; parentExpression is
    * not used.
    */
   private static Expression rewriteArithmetic(ArithmeticExpression arithmetic, Expression parentExpression, Rewriter rewriter) {
      Expression leftExpr = arithmetic.getLeft();
      Expression rightExpr = arithmetic.getRight();
      Expression newLeftExpr = rewriteExpression(leftExpr, arithmetic, rewriter);
      Expression newRightExpr = rewriteExpression(rightExpr, arithmetic, rewriter);
      return newLeftExpr == leftExpr && newRightExpr == rightExpr ? arithmetic : new ArithmeticExpression(arithmetic.getOperator(), newLeftExpr, newRightExpr);
   }

   /**
    * Tests each neighbouring pair in list order with pairMatches and stops at the first failure.
    * With three queries, pairs (0,1) and (1,2) are tested; with fewer than two, the loop never
    * runs and the result is true.
    */
   public static boolean allPairsMatch(Condition condition, ExpressionList<SelectQuery> selectQueries) {
      boolean allPairsMatch = true;

      for(int i = 0; i + 1 < selectQueries.size(); ++i) {
         SelectQuery select1 = selectQueries.get(i);
         SelectQuery select2 = selectQueries.get(i + 1);
         allPairsMatch = pairMatches(condition, select1, select2);
         if (!allPairsMatch) {
            break;
         }
      }

      return allPairsMatch;
   }

   /**
    * For an AND, a side counts only if isSimpleEquality accepts it. The left side is tried first
    * and the right only if the left did not match, so one qualifying side suffices. For a single
    * comparison between two single-table queries, its operands must name both tables. Otherwise,
    * each query that is not a single table must report isJoinable, and the columns are not
    * inspected. Any other condition, including OR, yields false.
    */
   public static boolean pairMatches(Condition condition, SelectQuery select, SelectQuery select2) {
      boolean matchesall = false;
      if (condition instanceof BinaryExpression) {
         BinaryExpression binaryExpr = (BinaryExpression)condition;
         if (binaryExpr.getOperator() == LogicalOperator.And) {
            Expression leftExpr = binaryExpr.getLeft();
            Expression rightExpr = binaryExpr.getRight();
            if (leftExpr instanceof Condition && isSimpleEquality((Condition)leftExpr)) {
               matchesall = pairMatches((Condition)leftExpr, select, select2);
            }

            if (!matchesall && rightExpr instanceof Condition && isSimpleEquality((Condition)rightExpr)) {
               matchesall = pairMatches((Condition)rightExpr, select, select2);
            }
         }
      } else if (condition instanceof ComparisonExpression && isSimpleEquality(condition)) {
         if (QueryUtils.isSingleTable(select) && QueryUtils.isSingleTable(select2)) {
            matchesall = matchesColumns((ComparisonExpression)condition, select.getTableName(), select2.getTableName());
         } else if (QueryUtils.isSingleTable(select)) {
            if (select2.isJoinable()) {
               matchesall = true;
            }
         } else if (QueryUtils.isSingleTable(select2)) {
            if (select.isJoinable()) {
               matchesall = true;
            }
         } else if (select.isJoinable() && select2.isJoinable()) {
            matchesall = true;
         }
      }

      return matchesall;
   }

   // True when the two operands reference the parent and child tables, in either order.
   public static boolean matchesColumns(ComparisonExpression comparisonExpression, String parentTable, String childTable) {
      boolean good = false;
      // Both operands are cast to ColumnOperand, so any other operand type throws
      // ClassCastException. A null table on either side leaves the result false.
      ColumnOperand left = (ColumnOperand)comparisonExpression.getLeft();
      ColumnOperand right = (ColumnOperand)comparisonExpression.getRight();
      if (left.getTable() != null && StringUtils.sameName(parentTable, left.getTable().getName()) && right.getTable() != null && StringUtils.sameName(childTable, right.getTable().getName())) {
         good = true;
      } else if (left.getTable() != null && right.getTable() != null && StringUtils.sameName(parentTable, right.getTable().getName()) && StringUtils.sameName(childTable, left.getTable().getName())) {
         good = true;
      }

      return good;
   }

   /**
    * Returns false only for a comparison whose operands are not both SimpleColumn, or for an AND
    * that contains such a comparison. An OR, and any condition that is neither a comparison nor a
    * binary expression, returns true. The operator is not checked, so a less-than between two
    * SimpleColumns also returns true.
    */
   public static boolean isSimpleEquality(Condition condition) {
      boolean containsComputedExpression = true;
      if (condition instanceof ComparisonExpression) {
         ComparisonExpression compExpr = (ComparisonExpression)condition;
         Expression leftExpr = compExpr.getLeft();
         Expression rightExpr = compExpr.getRight();
         if (!(leftExpr instanceof SimpleColumn) || !(rightExpr instanceof SimpleColumn)) {
            containsComputedExpression = false;
         }
      } else if (condition instanceof BinaryExpression) {
         BinaryExpression binaryExpr = (BinaryExpression)condition;
         if (LogicalOperator.Or == binaryExpr.getOperator()) {
            containsComputedExpression = true;
         } else {
            // Both children are cast to Condition, and the right side is checked only while the
            // left still returns true.
            containsComputedExpression = isSimpleEquality((Condition)binaryExpr.getLeft());
            if (containsComputedExpression) {
               containsComputedExpression = isSimpleEquality((Condition)binaryExpr.getRight());
            }
         }
      }

      return containsComputedExpression;
   }

   // Splits an AND chain into column-to-column equalities and all other comparisons; an OR clears the equalities.
   public static void splitEqualities(Expression joinExpr, ExpressionList<ComparisonExpression> equalities, ExpressionList<ComparisonExpression> notEqualities) {
      // AND children are visited left to right, so earlier equalities land first. For an OR the
      // children are not visited and the equalities gathered so far are dropped, though later AND
      // siblings may add new ones; notEqualities keeps its entries.
      if (joinExpr instanceof BinaryExpression) {
         BinaryExpression binaryExpr = (BinaryExpression)joinExpr;
         if (binaryExpr.getOperator() == LogicalOperator.And) {
            splitEqualities(binaryExpr.getLeft(), equalities, notEqualities);
            splitEqualities(binaryExpr.getRight(), equalities, notEqualities);
         } else {
            equalities.clear();
         }
      }

      if (joinExpr instanceof ComparisonExpression) {
         ComparisonExpression compExpr = (ComparisonExpression)joinExpr;
         // The comparison must use EQUAL, and both sides must be SimpleColumn with a table set;
         // a.x < b.y, or an equality with a table-less column, goes to notEqualities. Expressions
         // that are neither binary nor comparison are ignored.
         if (compExpr.getOperator() == ComparisonOperator.EQUAL && compExpr.getLeft() instanceof SimpleColumn && ((SimpleColumn)compExpr.getLeft()).getTable() != null && compExpr.getRight() instanceof SimpleColumn && ((SimpleColumn)compExpr.getRight()).getTable() != null) {
            equalities.add((ComparisonExpression)joinExpr);
         } else {
            notEqualities.add((ComparisonExpression)joinExpr);
         }
      }

   }
}
