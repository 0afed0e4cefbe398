package RensaTo;

import java.util.Vector;

/**
 * HeaderParameter under the names Cookie2 calls: the same parser and the same elements.
 */
public interface CookieParser
{
	String getName();

	String getValue();

	static Vector parseElements(String header)
	{
		return HeaderParameter.parseAll(header);
	}

	static String getAttribute(Vector elements, String name)
	{
		return HeaderParameter.findValue(elements, name);
	}

	static boolean hasAttribute(Vector elements, String name)
	{
		return HeaderParameter.contains(elements, name);
	}
}
