package RensaTo;

/**
 * A type as written in DDL: its name and the size (length or precision) and scale, as text.
 */
public class DataType {
	public String typeName;
	public String size;
	public String scale;

	public DataType(String typeName, String size, String scale) {
		this.typeName = typeName;
		this.size = size;
		this.scale = scale;
	}
}
