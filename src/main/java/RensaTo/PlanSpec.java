package RensaTo;

/** The table a plan is built for. */
public class PlanSpec {
	private final TableBinding table;

	public PlanSpec(TableBinding table) {
		this.table = table;
	}

	public TableBinding getTable() {
		return table;
	}
}
