package RensaTo;

/**
 * Gives the connection a result loader works on.
 */
public interface ConnectionSource {
	Connection getConnection();
}
