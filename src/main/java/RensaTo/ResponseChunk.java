package RensaTo;

/**
 * One chunk of a response handed to a StreamListener.
 */
public class ResponseChunk {
	private final Object response;

	public ResponseChunk(Object response) {
		this.response = response;
	}

	public Object getResponse() {
		return response;
	}
}
