package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * An Avro enum: a value is written as the index of its symbol.
 */
public class EnumSchema extends Schema {
	public String name;
	public String namespace;
	public String doc;
	public String defaultSymbol;
	public List<String> aliases = new ArrayList<>();
	public List<String> symbols = new ArrayList<>();

	public EnumSchema(String name) {
		super(ColumnType.Enums, "enum");
		this.name = name;
	}
}
