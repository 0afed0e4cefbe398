package RensaTo;

/**
 * Receives an HTTP response as it arrives: the status, each header, the body in pieces
 * (type 1) and, for a failed request, the service's error code and message.
 */
public interface HttpListener {
	void onStatus(int code, String text);

	void onHeader(String name, String value);

	void onData(int type, byte[] data, int offset, int length);

	void onError(int code, String message);
}
