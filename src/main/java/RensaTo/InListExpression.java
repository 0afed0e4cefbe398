/*
 * Holds the parts of a qualifier.name IN (items) condition exactly as the constructor receives
 * them; every field is final, and each getter returns its field without checks.
 */
package RensaTo;

/** qualifier.name IN (items), with the options of the list. */
public class InListExpression extends Condition {
	private final String qualifier;
	private final String name;
	private final ExpressionList items;
	/**
	 * Kept as a plain Object and never inspected here.
	 */
	private final Object options;

	public InListExpression(String qualifier, String name, ExpressionList items, Object options) {
		this.qualifier = qualifier;
		this.name = name;
		this.items = items;
		this.options = options;
	}

	public String getQualifier() {
		return qualifier;
	}

	public String getName() {
		return name;
	}

	public ExpressionList getItems() {
		return items;
	}

	public Object getOptions() {
		return options;
	}
}
