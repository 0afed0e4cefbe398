package RensaTo;

/**
 * An Avro map: string keys to values of one schema.
 */
public class MapSchema extends Schema {
	public Schema values;

	public MapSchema(Schema values) {
		super(ColumnType.Maps, "map");
		this.values = values;
	}
}
