package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * A field of an Arrow schema: its name, nullability, type (the id of Arrow's Type union with the
 * parameters used here) and children, and the Avro-like field and value schema it is read as.
 */
public class VectorField {
	public String name;
	public boolean nullable;
	public int typeId;
	public int bitWidth;
	public String timezone;
	public List<VectorField> children = new ArrayList<>();
	public Field model;
	public Schema schema;
}
