package RensaTo;

/**
 * A codec keyed by a password; the key derived from it can be cached and set again.
 */
abstract class PasswordCodec extends Codec {
	protected String password = "";
	protected byte[] key;

	protected PasswordCodec(long id) {
		super(id);
	}

	public void setPassword(String password) {
		this.password = password == null ? "" : password;
		key = null;
	}

	/** Derives the key from the password. */
	public abstract void deriveKey() throws CodecException;

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}
}
