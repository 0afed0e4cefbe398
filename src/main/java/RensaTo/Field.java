package RensaTo;

import java.util.List;

/**
 * A field of an Avro record. encoding is the logical type of its value; for decimals offset holds
 * the scale and length the precision.
 */
public class Field {
	public String name;
	public String doc;
	public Schema schema;
	public Object defaultValue;
	public String order;
	public List<String> aliases;
	public ValueEncoding encoding = ValueEncoding.None;
	public int offset;
	public int length;

	public Field(String name) {
		this.name = name;
	}
}
