package RensaTo;

import java.util.List;

/** The PIVOT marker call over the tables of the query. */
public class PivotItem extends FunctionNode {
	protected final List<TableSpec> tables;

	public PivotItem(FunctionCall call, SqlNode parent, List<TableSpec> tables) {
		super(call, null, parent);
		this.tables = tables;
	}
}
