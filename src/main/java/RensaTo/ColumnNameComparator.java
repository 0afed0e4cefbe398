package RensaTo;

import java.util.Comparator;

/** Orders column keys without regard to case. */
public class ColumnNameComparator implements Comparator<String> {
	public int compare(String a, String b) {
		return String.CASE_INSENSITIVE_ORDER.compare(a, b);
	}
}
