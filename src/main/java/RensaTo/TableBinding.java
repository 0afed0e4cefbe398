package RensaTo;

/** A table of the query being planned. */
public class TableBinding {
	private final TableSpec source;

	public TableBinding(TableSpec source) {
		this.source = source;
	}

	public TableSpec getSource() {
		return source;
	}
}
