package RensaTo;

import java.nio.charset.Charset;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static string, message and property helpers of the engine; the common ones come from
 * CodecUtils.
 */
public class StringUtils extends CodecUtils {

	private static final Pattern ARG = Pattern.compile("\\{(\\d+)\\}");

	public static String coalesce(String s, String def) {
		return valueOrDefault(s, def);
	}

	public static long toLong(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public static boolean sameName(String a, String b) {
		return equalsIgnoreCase(a, b);
	}

	public static String errorMessage(Exception e) {
		return getMessage(e);
	}

	public static String exceptionMessage(Exception e) {
		return getMessage(e);
	}

	/** Splits on a literal separator like split(String,String); null gives null. */
	public static String[] tokenize(String s, String sep) {
		return split(s, sep);
	}

	/** The index of the first entry equal to the value, or -1. */
	public static int indexOf(String[] values, String value) {
		for (int i = 0; i < values.length; i++)
			if (values[i] == null ? value == null : values[i].equals(value))
				return i;
		return -1;
	}

	public static String join(String sep, String[] parts) {
		return String.join(sep, parts);
	}

	/** A new unique id made of letters and digits, usable in table names. */
	public static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Fills "{0}", "{1}"... with the arguments; other text, quotes included, stays as written. */
	public static String format(String pattern, Object[] args) {
		Matcher m = ARG.matcher(pattern);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int i = Integer.parseInt(m.group(1));
			String v = args != null && i < args.length ? String.valueOf(args[i]) : m.group();
			m.appendReplacement(sb, Matcher.quoteReplacement(v));
		}
		return m.appendTail(sb).toString();
	}

	public static String decode(byte[] data, String charset) {
		return decodeRange(data, 0, data.length, charset);
	}

	public static String decodeRange(byte[] data, int offset, int length, String charset) {
		return new String(data, offset, length, Charset.forName(charset));
	}

	public static String escapeRegex(String s) {
		return Pattern.quote(s);
	}

	/** The name of a function or formatter: its class name without a Formatter/Function suffix. */
	public static String nameOf(Object function) {
		return function.getClass().getSimpleName().replaceFirst("(Formatter)?(Function)?$", "");
	}

	public static String typeName(Object formatter) {
		return nameOf(formatter);
	}

	/** Every value of a name, in order; an empty array when there is none. */
	public static String[] getStringArray(Properties props, String name) {
		String[] values = new String[props == null ? 0 : props.count(name)];
		for (int i = 0; i < values.length; i++)
			values[i] = props.getItem(name, i);
		return values;
	}

	/** Copies every name and its values; without overwrite, names the target holds are kept. */
	public static void copyProperties(Properties from, Properties to, boolean overwrite) {
		for (String name : from.keys()) {
			if (!overwrite && to.count(name) > 0)
				continue;
			to.clear(name);
			for (int i = 0; i < from.count(name); i++)
				to.append(name, from.getItem(name, i));
		}
	}

	/**
	 * Sets where a service response holds its error: the paths of the message and of the code,
	 * as the values of ErrorMessagePath and ErrorCodePath.
	 */
	public static void setErrorPaths(Properties props, String[] messagePaths, String[] codePaths) {
		props.clear("ErrorMessagePath");
		props.clear("ErrorCodePath");
		for (String p : messagePaths)
			props.append("ErrorMessagePath", p);
		for (String p : codePaths)
			props.append("ErrorCodePath", p);
	}

	/**
	 * Waits on the object's monitor for up to the given time. When interrupted, quiet returns
	 * with the thread's interrupt flag set again; otherwise a DataException is thrown.
	 */
	public static void waitOn(Object o, int millis, boolean quiet) {
		synchronized (o) {
			try {
				o.wait(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				if (!quiet)
					throw new DataException("StringUtils", "The wait was interrupted.", e);
			}
		}
	}
}
