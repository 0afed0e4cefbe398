package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * An Avro record: its name and its fields in order.
 */
public class RecordSchema extends Schema {
	public String name;
	public String namespace;
	public String doc;
	public List<String> aliases = new ArrayList<>();
	public List<Field> fields = new ArrayList<>();

	public RecordSchema(String name) {
		super(ColumnType.Records, "record");
		this.name = name;
	}
}
