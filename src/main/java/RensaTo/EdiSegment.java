package RensaTo;

import java.util.Vector;

/**
 * A record of an EDI standard definition: a loop or segment of the layout, a segment or composite
 * definition with its fields, a field, or an element definition. Loops and composites hold
 * children (isLoop).
 */
public class EdiSegment {
	boolean loop;
	String name, id, label, description, codeRef, refId, typeName;
	int count = 1, length, decimals;
	final Vector<EdiSegment> children = new Vector<EdiSegment>();

	public boolean isLoop() {
		return loop;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	/** The name of the definition this record refers to. */
	public String getCodeRef() {
		return codeRef;
	}

	/** The name the code list of an element definition is kept under. */
	public String getRefId() {
		return refId;
	}

	public String getTypeName() {
		return typeName;
	}

	public Vector<EdiSegment> getChildren() {
		return children;
	}

	/** The definition record itself, for the schema nodes built from it. */
	public Object getNode() {
		return this;
	}

	public int getCount() {
		return count;
	}

	public int getLength() {
		return length;
	}

	public int getDecimals() {
		return decimals;
	}
}
