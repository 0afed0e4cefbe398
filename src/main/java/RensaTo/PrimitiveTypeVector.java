package RensaTo;

import java.util.List;

/**
 * Base class for primitive type vectors.
 *
 */
abstract class PrimitiveTypeVector extends BaseVector
{
	protected VectorBuffer offsetBuffer;
	protected VectorBuffer dataBuffer;

	public PrimitiveTypeVector(VectorField type)
	{
		super(type);
	}

	@Override
	public void setChildren(List<VectorField> children) throws Exception
	{
		// An empty child list is accepted, and any child at all is rejected.
		if (children.size() > 0)
			throw new IllegalArgumentException("primitive type vector can not have children");
	}

	@Override
	public List<BaseVector> getChildren()
	{
		// This returns null rather than an empty list, so callers must check for null.
		return null;
	}

	/**
	 * Sets the buffers in the following order: inherited validity buffer, offset buffer, data buffer.
	 */
	@Override
	public void loadBuffers(FieldInfo fieldInfo, List<VectorBuffer> buffers) throws Exception
	{
		// The parent loads first, and then index 0 replaces whatever validity buffer it set.
		super.loadBuffers(fieldInfo, buffers);
		// Exactly three buffers are required, in the order validity, offset, data.
		if (buffers.size() != 3)
			throw new IllegalArgumentException("Illegal buffer count, expected " + 3 + ", got: " + buffers.size());
		validityBuffer = buffers.get(0);
		offsetBuffer = buffers.get(1);
		dataBuffer = buffers.get(2);
	}
}
