package RensaTo;

/**
 * An Avro primitive: null, boolean, int, long, float, double, bytes or string.
 */
public class PrimitiveSchema extends Schema {
	PrimitiveSchema(ColumnType type, String typeName) {
		super(type, typeName);
	}
}
