package RensaTo;

import java.util.Vector;

/**
 * One "name=value" parameter of a header value such as Set-Cookie. The value is split on ';'
 * only (outside quotes), so an Expires date with its comma stays whole. Names and values are
 * trimmed, quoted values are unquoted and a parameter without '=' (a flag such as Secure) has
 * the value "". CookieParser is the same parser under the names Cookie2 uses.
 */
public class HeaderParameter implements CookieParser
{
	private String name;
	private String value;

	public HeaderParameter(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * The parameters of a header value in order; an empty or null value gives none.
	 */
	public static Vector parseAll(String header)
	{
		Vector params = new Vector();
		if (header == null)
			return params;
		int start = 0;
		boolean quoted = false;
		for (int i = 0; i <= header.length(); i++)
		{
			char c = i < header.length() ? header.charAt(i) : ';';
			if (c == '"')
				quoted = !quoted;
			else if (c == '\\' && quoted && i + 1 < header.length())
				i++;
			else if (c == ';' && (!quoted || i == header.length()))
			{
				String part = header.substring(start, Math.min(i, header.length())).trim();
				start = i + 1;
				if (part.length() == 0)
					continue;
				int eq = part.indexOf('=');
				if (eq < 0)
					params.add(new HeaderParameter(part, ""));
				else
					params.add(new HeaderParameter(part.substring(0, eq).trim(), unquote(part.substring(eq + 1).trim())));
			}
		}
		return params;
	}

	/**
	 * The value of the first parameter with the given name (any case), or "" when there is none.
	 */
	public static String findValue(Vector params, String name)
	{
		for (int i = 0; i < params.size(); i++)
		{
			HeaderParameter p = (HeaderParameter) params.elementAt(i);
			if (p.name.equalsIgnoreCase(name))
				return p.value;
		}
		return "";
	}

	/**
	 * True when a parameter with the given name (any case) is present.
	 */
	public static boolean contains(Vector params, String name)
	{
		for (int i = 0; i < params.size(); i++)
		{
			if (((HeaderParameter) params.elementAt(i)).name.equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	private static String unquote(String s)
	{
		if (s.length() < 2 || s.charAt(0) != '"' || s.charAt(s.length() - 1) != '"')
			return s;
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < s.length() - 1; i++)
		{
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length() - 1)
				c = s.charAt(++i);
			sb.append(c);
		}
		return sb.toString();
	}
}
