package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * An Avro fixed: a value of exactly size bytes.
 */
public class FixedSchema extends Schema {
	public String name;
	public String namespace;
	public int size;
	public List<String> aliases = new ArrayList<>();

	public FixedSchema(String name, int size) {
		super(ColumnType.Fixed, "fixed");
		this.name = name;
		this.size = size;
	}
}
