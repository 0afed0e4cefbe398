/*
 * Handles a statement context by passing it straight to the inherited process method.
 */
package RensaTo;

class ResultRowHandler extends BaseHandler 
{
	@Override
	protected void handle(StatementContext context) throws Exception
	{
		this.process(context);
	}
}
