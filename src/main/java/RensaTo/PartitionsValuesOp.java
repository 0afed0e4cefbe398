package RensaTo;

/**
 * The googlebigqueryPartitionsValues operation: the range of each integer-range partitioned table
 * of DatasetId (or just TableId): Id, RangeLow, RangeHigh and RangeInterval.
 */
public class PartitionsValuesOp extends PartitionsListOp {

	@Override
	protected boolean finishRow(Properties row, Properties table, String column, String type, String kind) {
		row.clear(null);
		row.set("Id", table.get("Table_id"));
		row.set("RangeLow", table.get("Table_rangePartitioning_range_start"));
		row.set("RangeHigh", table.get("Table_rangePartitioning_range_end"));
		row.set("RangeInterval", table.get("Table_rangePartitioning_range_interval"));
		return kind.equals("RANGE");
	}
}
