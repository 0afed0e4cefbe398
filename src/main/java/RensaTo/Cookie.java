package RensaTo;

import java.util.Vector;

/**
 * The cookie class stores individual cookie values
 * and provides parsing of cookie strings.
 */
public class Cookie
{
	/**
	 * The name of the cookie.
	 */
	private String name;
	/**
	 * The value of the cookie.
	 */
	private String value;
	/**
	 * The time the cookie expires.
	 */
	private String expires;
	/**
	 * The domain which the cookie must match.
	 */
	private String domain;
	/**
	 * The URL prefix which the cookie must match.
	 */
	private String path;
	/**
	 * True if the cookie should be sent over HTTPS only.
	 */
	private boolean secure;

	/**
	 * True if the cookie should not be available to client-side script.
	 */
	private boolean httpOnly;

	/**
	 * Parse a cookie value string and return a new cookie object.
	 */
	public static Cookie parseCookie(String cookieString) throws CodecException
	{
		// The first parameter supplies the name and value; the rest are looked up as attributes by
		// name.
		Vector cparams = HeaderParameter.parseAll(cookieString);
		if (cparams.size() > 0)
		{
			HeaderParameter param0 = (HeaderParameter)cparams.elementAt(0);
			String name = param0.getName();
			String value = param0.getValue();
			String expires = HeaderParameter.findValue(cparams, "expires");
			String domain = HeaderParameter.findValue(cparams, "domain");
			String path = HeaderParameter.findValue(cparams, "path");
			// secure only has to be present. HttpOnly is not read, so a parsed cookie always has
			// httpOnly false, while the other constructors default it to true.
			boolean secure = HeaderParameter.contains(cparams, "secure");
			return new Cookie(name, value, expires, domain, path, secure, false);
		}
		else
		{
			// A string that yields no parameters gives null, not an empty cookie.
			return null;
		}
	}

	/**
	 * Creates a new empty Cookie object.
	 */
	public Cookie()
	{
		// Fields start as empty strings rather than null, so the getters return "" until set.
		this("", "", "", "", "", false, true);
	}

	/**
	 * Create a new Cookie object.
	 * @param name the name of the cookie value.
	 * @param value the value of the cookie.
	 */
	public Cookie(String name, String value)
	{
		this(name, value, "", "", "", false, true);
	}

	/**
	 * Create a new Cookie object.
	 * @param name the name of the cookie value.
	 * @param value the value of the cookie.
	 * @param expires the time the cookie expires.
	 * @param domain the domain which the cookie must match.
	 * @param path the URL prefix which the cookie must match.
	 * @param secure true if the cookie should only be sent over HTTPS.
	 * @param httpOnly the HttpOnly flag.
	 */
	public Cookie(String name, String value, String expires, String domain, String path, boolean secure, boolean httpOnly)
	{
		this.name = name;
		this.value = value;
		this.expires = expires;
		this.domain = domain;
		this.path = path;
		this.secure = secure;
		this.httpOnly = httpOnly;
	}

	/**
	 * Returns the name of the cookie.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns the value of the cookie.
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Returns the time at which the cookie expires.
	 */
	public String getExpires()
	{
		return expires;
	}

	/**
	 * Returns the domain which the cookie must match.
	 */
	public String getDomain()
	{
		return domain;
	}

	/**
	 * Returns the URL prefix which the cookie must match.
	 */
	public String getPath()
	{
		return path;
	}

	/**
	 * Returns true if the cookie should only be sent over HTTPS.
	 */
	public boolean isSecure()
	{
		return secure;
	}

	/**
	 * Sets the name of the cookie value.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Sets the value of the cookie.
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * Returns the HttpOnly flag.
	 */
	public boolean isHttpOnly()
	{
		return httpOnly;
	}
}
