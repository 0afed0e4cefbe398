package RensaTo;

/**
 * Handles the rows of a result: handle decides, process reads the rows to the end.
 */
public abstract class BaseHandler {
	protected abstract void handle(StatementContext context) throws Exception;

	protected void process(StatementContext context) throws Exception {
		while (context.next()) {
		}
	}
}
