package RensaTo;

/** Join checks. */
public class JoinUtil {
	/** A lateral FROM item; the model has none. */
	public static boolean isLateral(TableSpec table) {
		return table.isLateral();
	}
}
