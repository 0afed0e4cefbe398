/*
 * Casts its single operand to a function call, has the shared SQL writer format it as a list, and
 * appends that text to the caller's builder. copy goes through the copy constructor, and the item
 * reports itself as compound.
 */
package RensaTo;

public class InListSql extends SqlBuilderUtil implements ColumnItem
{
  public InListSql(FunctionCall function, ExpressionContext context, TableSpec table)
  {
    super(function, context, table);
  }

  protected InListSql(InListSql other) throws Exception {
    super(other);
  }

  @Override
  public InListSql copy() throws Exception {
    return new InListSql(this);
  }

  @Override
  public StringBuilder appendSql(StringBuilder builder) throws Exception
  {
    SqlWriter writer = SqlWriter.getInstance();

    ItemList items = new ItemList();
    // The operand must be a FunctionCall, or the cast fails.
    items.add((FunctionCall)getOperand());

    return builder.append(writer.formatList(items));
  }

  @Override
  public boolean isCompound() {
    return true;
  }
}
