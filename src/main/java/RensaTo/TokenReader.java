package RensaTo;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * A source of tokens that counts how deep nested values go and refuses to go deeper than its limit.
 */
public class TokenReader {
	private final int limit;
	private int depth;

	public TokenReader(int limit) {
		this.limit = limit;
	}

	public void beginGuard() throws InvalidProtocolBufferException {
		if (++depth > limit)
			throw new InvalidProtocolBufferException("Values are nested more than " + limit + " levels deep.");
	}

	public void endGuard() {
		depth--;
	}

	public int getDepth() {
		return depth;
	}
}
