package RensaTo;

/**
 * Path constants of the SFTP code: client paths always use "/".
 */
public class PathConstants {
	public static final String SEPARATOR = "/";
}
