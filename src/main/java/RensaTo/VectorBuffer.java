package RensaTo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One buffer of a record batch's body, little-endian.
 */
public class VectorBuffer {
	public final ByteBuffer data;

	public VectorBuffer(ByteBuffer body, int offset, int length) {
		data = body.duplicate().position(offset).limit(offset + length).slice().order(ByteOrder.LITTLE_ENDIAN);
	}
}
