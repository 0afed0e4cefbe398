package RensaTo;

/**
 * Names a statement's storage iterator: the same statement text and target give the same id, so
 * a later page finds the reader the first one opened. A statement may also ask that its named
 * service operations run as data reads (the object "idgenerator" set to true).
 */
public class IdGenerator {
	public static boolean isEnabled(Context context) {
		return Boolean.TRUE.equals(context.lookup("idgenerator"));
	}

	public static String generate(Context context, Properties props) {
		Query query = (Query) context.lookup("query");
		String text = (query == null ? "" : query.getText()) + "|" + props.get("DataProjectId") + "|" + props.get("DatasetId") + "|" + props.get("Table");
		return "iterator-" + Integer.toHexString(text.hashCode());
	}
}
