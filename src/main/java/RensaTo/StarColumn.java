package RensaTo;

/** * or table.* in a select list. */
public class StarColumn extends SimpleColumn {

	public StarColumn() {
		super(null, "*");
	}

	public StarColumn(TableSpec table) {
		super(table, "*");
	}
}
