package RensaTo;

import java.util.List;

/** A comparison as the pushdown sees it. */
public interface LeafCondition extends Clause {
	List getChildren();

	ComparisonOperator getOperator();

	boolean isDisabled();

	/** True when a key lookup can serve the comparison (equality). */
	boolean isIndexable();

	PushdownResult plan(Capabilities caps, boolean match, TableSpec table, ColumnMap columns, Collector collector, DbConnection db) throws Exception;
}
