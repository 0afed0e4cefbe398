package RensaTo;

/** Join checks. */
public class JoinUtil {
	/** A lateral FROM item; the model has none. */
	public static boolean isLateral(TableRef2 table) {
		return table.isLateral();
	}
}
