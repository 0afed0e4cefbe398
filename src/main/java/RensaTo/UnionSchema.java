package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * An Avro union; a value is written as the index of its branch, then the value. types and
 * branches name the same list.
 */
public class UnionSchema extends Schema {
	public List<Schema> types = new ArrayList<>();
	public List<Schema> branches = types;

	public UnionSchema() {
		super(ColumnType.Unions, "union");
	}
}
