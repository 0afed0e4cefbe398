package RensaTo;

/**
 * A response body as the decoders read it: getEntity().getContent().getBytes().
 */
public class HttpResponse {
	private final byte[] body;

	public HttpResponse(byte[] body) {
		this.body = body;
	}

	public HttpResponse getEntity() {
		return this;
	}

	public HttpResponse getContent() {
		return this;
	}

	public byte[] getBytes() {
		return body;
	}
}
