package RensaTo;

/**
 * The Avro decoder under the name the row builders use: ByteDecoder.
 */
class AvroDecoder extends ByteDecoder {
	AvroDecoder(ValueListener listener) {
		super(listener);
	}
}
