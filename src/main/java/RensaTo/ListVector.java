/*
 * Emits each row of a list column as an array of items read from its one child vector.
 */
package RensaTo;

import java.util.List;

/**
 * A List: int32 offsets into its one child vector, whose values are the items.
 */
class ListVector extends BaseVector {
	private VectorBuffer offsets;

	ListVector(VectorField field) {
		super(field);
	}

	@Override
	int bufferCount() {
		return 2;
	}

	@Override
	public void loadBuffers(FieldInfo fieldInfo, List<VectorBuffer> buffers) throws Exception {
		super.loadBuffers(fieldInfo, buffers);
		offsets = buffers.get(1);
	}

	@Override
	void emit(int row, boolean item, ValueListener out) {
		if (emitNull(row, item, out))
			return;
		if (!item)
			out.startArray(field.model.name);
		// Row r spans child items offsets[r] up to offsets[r+1]-1, so offsets 0, 2, 5 give row 1
		// the items 2, 3 and 4.
		for (int i = offsets.data.getInt(row * 4); i < offsets.data.getInt(row * 4 + 4); i++)
			getChildren().get(0).emit(i, true, out);
		if (!item)
			out.endArray();
	}
}
