package RensaTo;

/**
 * Names a statement's storage iterator: the same statement text gives the same id, so a later
 * page finds the reader the first one opened, whatever dataset or table the run set since (the
 * state store is the statement's own). A statement may also ask that its named service
 * operations run as data reads (the object "idgenerator" set to true).
 */
public class IdGenerator {
	public static boolean isEnabled(Context context) {
		return Boolean.TRUE.equals(context.lookup("idgenerator"));
	}

	public static String generate(Context context, Properties props) {
		Query query = (Query) context.lookup("query");
		return "iterator-" + Integer.toHexString((query == null ? "" : query.getText()).hashCode());
	}
}
