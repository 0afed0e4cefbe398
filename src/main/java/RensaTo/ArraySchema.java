package RensaTo;

/**
 * An Avro array; items and elementType name the same item schema.
 */
public class ArraySchema extends Schema {
	public Schema items;
	public Schema elementType;

	public ArraySchema(Schema items) {
		super(ColumnType.Arrays, "array");
		this.items = items;
		this.elementType = items;
	}
}
