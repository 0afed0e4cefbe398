package RensaTo;

/** A table of the query being planned. */
public class TableBinding {
	private final TableRef2 source;

	public TableBinding(TableRef2 source) {
		this.source = source;
	}

	public TableRef2 getSource() {
		return source;
	}
}
