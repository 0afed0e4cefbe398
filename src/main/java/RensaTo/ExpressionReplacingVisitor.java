/*
 * Walks a source tree and rewrites the column expressions of every leaf table source with a
 * ValueReplacer. Joins are followed into both sides, and sources that are not TableSource are
 * skipped. Each leaf's column list is changed in place and then stored back with setColumns.
 */
package RensaTo;

import java.util.List;

final class ExpressionReplacingVisitor extends SourceVisitor
{
  private final ValueReplacer replacer;

  public ExpressionReplacingVisitor(SourceVisitor visitor, List<Exception> errors)
  {
    super( visitor, errors );

    replacer = new ValueReplacer();
  }

  @Override
  public void visit(ConnectionHandler root, MetadataProvider data) throws Exception
  {
    // The instanceof check comes first, so a non-table root returns before the join test and
    // reaches neither branch.
    if(!(root instanceof TableSource)) return;
    if (root instanceof JoinSource)
    {
      visit(((JoinSource)root).getLeft(), data);
      visit(((JoinSource)root).getRight(), data);
    }
    else
    {
      ItemList<Column> c = root.getColumns();
      for(int i=0; i<c.size(); i++)
      {
        Column col = root.getColumns().get( i );

        // ExpressionWalker.replace returns a column, and only a different object is written back
        // into the list; when nothing was replaced the original column stays.
        Column replaced = (Column)ExpressionWalker.replace( col, null, replacer );
        if(col!=replaced)
          c.set( i, replaced );
      }
      ((TableSource) root).setColumns( c );
    }
  }
}
