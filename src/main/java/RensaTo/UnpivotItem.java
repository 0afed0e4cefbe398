package RensaTo;

import java.util.List;

/** The UNPIVOT marker call over the tables of the query. */
public class UnpivotItem extends PivotItem {
	public UnpivotItem(FunctionCall call, SqlNode parent, List<TableSpec> tables) {
		super(call, parent, tables);
	}
}
