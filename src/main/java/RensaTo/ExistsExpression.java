/*
 * Wraps the table source of an EXISTS condition so rewriters can reach the nested query.
 */
package RensaTo;

/** EXISTS (query). */
public class ExistsExpression extends Condition {
	private final TableSource source;

	public ExistsExpression(TableSource source) {
		this.source = source;
	}

	public TableSource getSource() {
		return source;
	}
}
