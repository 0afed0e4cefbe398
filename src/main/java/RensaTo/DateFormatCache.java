package RensaTo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The date formats that have read a text, most recent first, and the patterns known by name.
 * Known patterns: ISO dates and date-times and the US month/day/year forms.
 */
public class DateFormatCache {
	private static final String[] PATTERNS = { "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS",
			"yyyy/MM/dd", "MM/dd/yyyy", "MM/dd/yyyy HH:mm:ss", "yyyyMMdd" };

	/** A cached format and the next one. */
	static class Entry {
		final DateFormat format;
		Entry next;

		Entry(DateFormat format, Entry next) {
			this.format = format;
			this.next = next;
		}
	}

	private Entry first;
	private final HashMap<String, DateFormat> byPattern = new HashMap<String, DateFormat>();

	/** Puts a format first; one already cached moves to the front. */
	public synchronized void add(DateFormat df) {
		Entry prev = null;
		for (Entry e = first; e != null; prev = e, e = e.next)
			if (e.format == df) {
				if (prev == null) return;
				prev.next = e.next;
				break;
			}
		first = new Entry(df, first);
		if (df instanceof SimpleDateFormat) byPattern.put(((SimpleDateFormat) df).toPattern(), df);
	}

	public synchronized DateFormat get(String pattern) {
		return byPattern.get(pattern);
	}

	public Entry getFirst() {
		return first;
	}

	/** The locale's short, medium and long date formats, strict. */
	public ArrayList getFormats(Locale locale) {
		ArrayList<DateFormat> list = new ArrayList<DateFormat>();
		for (int style : new int[] { DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG }) {
			DateFormat df = DateFormat.getDateInstance(style, locale);
			df.setLenient(false);
			list.add(df);
		}
		return list;
	}

	public String[] getPatterns() {
		return PATTERNS.clone();
	}
}
