package RensaTo;

/**
 * An Avro schema: its kind and type name. Primitives are PrimitiveSchema; the complex kinds have
 * their own subclasses.
 */
public class Schema {
	public ColumnType type;
	public String typeName;
	/** The logical type; decimals keep scale and precision beside it. */
	public SchemaType logicalType = SchemaType.Null;
	public int scale;
	public int precision;

	protected Schema(ColumnType type, String typeName) {
		this.type = type;
		this.typeName = typeName;
	}

	private static final String[] PRIMITIVES = { "null", "boolean", "int", "long", "float", "double", "bytes", "string" };

	/** A primitive schema of the given Avro type name ("long", "string"...); other names throw. */
	public static Schema create(String name, SchemaType logicalType) {
		for (int i = 0; i < PRIMITIVES.length; i++)
			if (PRIMITIVES[i].equals(name)) {
				PrimitiveSchema schema = new PrimitiveSchema(ColumnType.values()[i], name);
				schema.logicalType = logicalType;
				return schema;
			}
		throw new CodecException("Avro", "Unknown Avro type '" + name + "'.");
	}
}
