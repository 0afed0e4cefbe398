/*
 * Tests a list for content, treating null the same as empty.
 */
package RensaTo;

import java.util.List;

/** List checks. */
public class Lists {
	public static boolean isNotEmpty(List<?> list) {
		return list != null && !list.isEmpty();
	}
}
