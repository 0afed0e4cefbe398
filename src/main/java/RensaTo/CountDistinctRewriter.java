/*
 * Rewrites select columns of the form COUNT(DISTINCT ...) into a single COUNT_DISTINCT call that
 * keeps the column's alias. A set operation recurses into both sides. A SELECT first passes
 * through an ExpressionRewriter and then has its column list edited in place.
 */
package RensaTo;

import java.util.List;

/**
 * Rewrites COUNT(DISTINCT ...) select columns into COUNT_DISTINCT(...).
 */
class CountDistinctRewriter extends QueryRewriter {

  public CountDistinctRewriter( QueryRewriter parent,List<Exception> errors ) {
    super( parent, errors );
  }

  @Override
  public void rewrite( TableSource query, MetadataProvider metadata ) throws Exception {
    // Only query nodes (a SELECT or a set operation) are rewritten; any other table source is left untouched.
    if ( !( query instanceof SelectQuery || query instanceof UnionQuery ) ) {
      return;
    }
    // union
    if ( query instanceof UnionQuery ) {
      rewrite( ( (UnionQuery) query ).getLeft(), metadata );
      rewrite( ( (UnionQuery) query ).getRight(), metadata );
      return;
    }
    // select
    SelectQuery sq = (SelectQuery) query;
    // The expression pass runs before the column scan, so the scan sees whatever columns that pass
    // leaves.
    sq.accept( new ExpressionRewriter( this, errors, metadata ) );
    if ( !Lists.isNotEmpty( sq.getColumns() ) ) {
      return;
    }
    // column
    for ( int i = 0; i < sq.getColumns().size(); i++ ) {
      Column c = sq.getColumns().get( i );
      if ( c instanceof FunctionCall && CodecUtils.equalsIgnoreCase( "COUNT", c.getName() ) ) {
        FunctionCall fc = (FunctionCall) c;
        // Only the first argument decides the match: COUNT whose first argument is DISTINCT(a, b)
        // becomes COUNT_DISTINCT(a, b).
        Expression p = fc.getArguments().get( 0 );
        if ( p instanceof FunctionCall ) {
          FunctionCall cp = (FunctionCall) p;
          if ( CodecUtils.equalsIgnoreCase( "DISTINCT", cp.getName() ) ) {
            List arg = cp.getArguments();
            FunctionCall nfc = new FunctionCall( "COUNT_DISTINCT", fc.getAlias(), arg );
            // The column is replaced at the same index, so the column count and positions stay
            // unchanged.
            sq.getColumns().set( i, nfc );
          }
        }
      }
    }
  }

}
