package RensaTo;

/**
 * A pair of a connection string in plain mutable fields: the key as written (trailing blanks
 * trimmed), the key (null when empty) and the value (null when the key has none).
 */
public class ConnectionStringPair {
	public String keyText;
	public String key;
	public String value;
}
