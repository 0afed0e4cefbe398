package RensaTo;

/**
 * A column in DDL: its name and its type.
 */
public class ColumnDefinition extends DataType {
	public String name;

	public ColumnDefinition(String name, String typeName, String size, String scale) {
		super(typeName, size, scale);
		this.name = name;
	}
}
