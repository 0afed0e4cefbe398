/*
 * Clones the list by cloning every TableSource item, then gives the copy this list as its handler.
 */
package RensaTo;

class QueryClauseList extends AbstractQueryList
{
	
	@Override
	public Object clone()
	{
		QueryClauseList item = new QueryClauseList();

		for (TableSource i: this.getItems())
		{
			item.add((TableSource)i.clone());
		}

		item.setHandler(this);

		return item;
	}
	
}
