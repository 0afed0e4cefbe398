package RensaTo;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.regex.Pattern;

/**
 * Static text, number, path and message helpers of the codec layer. "Empty" means null or "";
 * the parseX methods throw a CodecException on bad text, the toX methods give the default.
 */
public class CodecUtils extends StringUtil {

	public static boolean isEmpty(String s) {
		return isNullOrEmpty(s);
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String nullIfEmpty(String s) {
		return isEmpty(s) ? null : s;
	}

	/** The value, or the default when the value is empty. */
	public static String valueOrDefault(String s, String def) {
		return isEmpty(s) ? def : s;
	}

	public static String pick(String s, String def) {
		return valueOrDefault(s, def);
	}

	public static String ifEmpty(String s, String def) {
		return valueOrDefault(s, def);
	}

	public static String orDefault(String s, String def) {
		return valueOrDefault(s, def);
	}

	public static boolean matches(String a, String b) {
		return equalsIgnoreCase(a, b);
	}

	/** A column is qualified with the table alias whenever there is one. */
	public static boolean needsAlias(String name, String alias) {
		return !isEmpty(alias);
	}

	private static Boolean bool(String s) {
		s = s.trim().toLowerCase();
		if (s.equals("true") || s.equals("yes") || s.equals("on") || s.equals("1"))
			return Boolean.TRUE;
		if (s.equals("false") || s.equals("no") || s.equals("off") || s.equals("0"))
			return Boolean.FALSE;
		return null;
	}

	/** True/yes/on/1 or false/no/off/0, any case; empty gives the default, other text throws. */
	public static boolean parseBoolean(String s, boolean def) {
		if (isBlank(s))
			return def;
		Boolean b = bool(s);
		if (b == null)
			throw new CodecException("CodecUtils", "Invalid boolean value: " + s);
		return b;
	}

	public static boolean toBoolean(String s, boolean def) {
		Boolean b = isBlank(s) ? null : bool(s);
		return b == null ? def : b;
	}

	public static boolean booleanOrDefault(String s, boolean def) {
		return toBoolean(s, def);
	}

	private static CodecException badNumber(String s) {
		return new CodecException("CodecUtils", "Invalid number: " + s);
	}

	public static int parseInt(String s, int def) {
		try {
			return isBlank(s) ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw badNumber(s);
		}
	}

	public static long parseLong(String s, long def) {
		try {
			return isBlank(s) ? def : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			throw badNumber(s);
		}
	}

	public static double parseDouble(String s, double def) {
		try {
			return isBlank(s) ? def : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			throw badNumber(s);
		}
	}

	public static int toInt(String s, int def) {
		return isInteger(s) ? Integer.parseInt(s.trim()) : def;
	}

	public static boolean isInteger(String s) {
		try {
			Integer.parseInt(s.trim());
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static String formatBoolean(boolean b) {
		return b ? "true" : "false";
	}

	public static String toText(boolean b) {
		return formatBoolean(b);
	}

	/** Splits on a literal separator; trailing empty parts are dropped ("" gives {""}). */
	public static String[] split(String s, String sep) {
		return s == null ? null : s.split(Pattern.quote(sep));
	}

	public static String[] split(String s, char sep) {
		return split(s, String.valueOf(sep));
	}

	/** Splits on a literal separator keeping every part: "a|b|" gives {"a", "b", ""}. */
	public static String[] splitAll(String s, String sep) {
		return s == null ? null : s.split(Pattern.quote(sep), -1);
	}

	/** Every part between separators, optionally trimmed and with empty parts left out. */
	public static String[] tokenize(String s, boolean trim, String sep, boolean skipEmpty) {
		if (s == null)
			return null;
		ArrayList<String> parts = new ArrayList<String>();
		for (String part : splitAll(s, sep)) {
			if (trim)
				part = part.trim();
			if (!skipEmpty || part.length() > 0)
				parts.add(part);
		}
		return parts.toArray(new String[0]);
	}

	/** The message of an exception, or its class name when it has none. */
	public static String getMessage(Exception e) {
		String msg = e.getMessage();
		return msg != null ? msg : e.getClass().getName();
	}

	public static String getErrorMessage(Exception e) {
		return getMessage(e);
	}

	public static String describe(Exception e) {
		return getMessage(e);
	}

	public static String errorText(Exception e) {
		return getMessage(e);
	}

	/**
	 * Appends the JSON string body s with its escapes resolved. A bad escape is kept as written,
	 * or throws when strict.
	 */
	public static void unescape(String s, boolean strict, StringBuilder out) {
		int n = s.length();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			if (c != '\\') {
				out.append(c);
				continue;
			}
			char e = i + 1 < n ? s.charAt(i + 1) : 0;
			String repl = null;
			int skip = 1;
			switch (e) {
			case '"': case '\\': case '/': repl = String.valueOf(e); break;
			case 'b': repl = "\b"; break;
			case 'f': repl = "\f"; break;
			case 'n': repl = "\n"; break;
			case 'r': repl = "\r"; break;
			case 't': repl = "\t"; break;
			case 'u':
				if (i + 6 <= n && s.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
					repl = String.valueOf((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
					skip = 5;
				}
				break;
			}
			if (repl == null) {
				if (strict)
					throw new CodecException("CodecUtils", "Invalid escape sequence at index " + i);
				out.append(c);
				continue;
			}
			out.append(repl);
			i += skip;
		}
	}

	/** Base64 text of the bytes. */
	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/** Percent-encodes a URL part as UTF-8; a space becomes %20. */
	public static String encodeUrl(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new CodecException("CodecUtils", getMessage(e), e);
		}
	}

	/** A system property, else an environment variable, else the default. */
	public static String getSystemSetting(String name, String def) {
		String v = System.getProperty(name);
		if (isEmpty(v))
			v = System.getenv(name);
		return isEmpty(v) ? def : v;
	}

	public static String getSystemProperty(String name, String def) {
		return System.getProperty(name, def);
	}

	public static String combinePath(String dir, String name) {
		return new File(dir, name).getPath();
	}

	public static String joinPath(String dir, String name) {
		return combinePath(dir, name);
	}

	/** The URL scheme ("http", "file"), or null; a drive letter such as "C:" is no scheme. */
	public static String getScheme(String s) {
		int i = s == null ? -1 : s.indexOf(':');
		return i > 1 && s.substring(0, i).matches("[A-Za-z][A-Za-z0-9+.-]*") ? s.substring(0, i) : null;
	}

	public static boolean isRemoteUrl(String s) {
		String scheme = getScheme(s);
		return scheme != null && !scheme.equalsIgnoreCase("file");
	}

	public static String fileUrlToPath(String url) {
		try {
			return Paths.get(new URI(url)).toString();
		} catch (Exception e) {
			String p = url.substring(url.indexOf(':') + 1);
			return p.startsWith("//") ? p.substring(2) : p;
		}
	}

	/** The absolute, normalized path, or null when it is not a valid path. */
	public static String getFullPath(String path) {
		try {
			return Paths.get(path).toAbsolutePath().normalize().toString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static boolean isDirectory(String path) {
		return path != null && new File(path).isDirectory();
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}
}
