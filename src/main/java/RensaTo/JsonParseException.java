package RensaTo;

/** JSON text that does not parse. */
public class JsonParseException extends CodecException {

	public JsonParseException(String message, Throwable cause) {
		super("JsonParser", message, cause);
	}
}
