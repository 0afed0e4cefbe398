package RensaTo;

/**
 * A source of random bytes.
 */
public abstract class RandomSource {
	public abstract void fillBytes(byte[] buffer);
}
