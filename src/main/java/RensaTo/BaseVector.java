package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * An Arrow vector: one field's values in a record batch, its validity bitmap first among its
 * buffers. emit reports a value to a ValueListener as the Avro decoder reports it.
 */
public abstract class BaseVector {
	protected final VectorField field;
	protected VectorBuffer validityBuffer;
	protected int nullCount;
	private final List<BaseVector> children = new ArrayList<>();

	public BaseVector(VectorField field) {
		this.field = field;
	}

	public void setChildren(List<VectorField> children) throws Exception {
		for (VectorField child : children)
			this.children.add(create(child));
	}

	public List<BaseVector> getChildren() {
		return children;
	}

	public void loadBuffers(FieldInfo fieldInfo, List<VectorBuffer> buffers) throws Exception {
		nullCount = fieldInfo.nullCount;
		validityBuffer = buffers.get(0);
	}

	/** How many buffers of the batch this vector takes. */
	abstract int bufferCount();

	abstract void emit(int row, boolean item, ValueListener out);

	boolean isNull(int row) {
		return nullCount > 0 && (validityBuffer.data.get(row >> 3) >> (row & 7) & 1) == 0;
	}

	/** Reports a null; true when the value is one. Array items have no name or field. */
	boolean emitNull(int row, boolean item, ValueListener out) {
		if (!isNull(row))
			return false;
		out.onValue(item ? null : field.model.name, ColumnType.Null, ValueEncoding.None, item ? null : field.model, null);
		return true;
	}

	/** The vector for a field: Struct_ (13), List (12), Utf8 (5) and Binary (4), or fixed-width. */
	static BaseVector create(VectorField field) throws Exception {
		BaseVector v = field.typeId == 13 ? new StructVector(field) : field.typeId == 12 ? new ListVector(field)
			: field.typeId == 4 || field.typeId == 5 ? new VarBinaryVector(field) : new FixedWidthVector(field);
		v.setChildren(field.children);
		return v;
	}
}
