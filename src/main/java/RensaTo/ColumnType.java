package RensaTo;

/**
 * The kinds of Avro schema and value: the eight primitives, then record, enum, array, map, fixed
 * and union.
 */
public enum ColumnType {
	Null, Boolean, Int, CLong, CFloat, Double, Bytes, CString, Records, Enums, Arrays, Maps, Fixed, Unions
}
