package RensaTo;

/**
 * A record handed to a MessageHandler: an id and its bytes.
 */
public class DataRecord {
	private final String id;
	private final byte[] data;

	public DataRecord(String id, byte[] data) {
		this.id = id;
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public byte[] getData() {
		return data;
	}
}
