/*
 * Builds a cookie from a header string by taking the name and value from the first element that
 * CookieParser returns and reading expires, domain, path and secure as attributes of the parsed
 * elements. Cookies compare equal by name, domain and path, and a String compares equal to a
 * cookie when it matches the name alone.
 */
package RensaTo;

import java.util.Objects;
import java.util.Vector;

/**
 * A cookie.
 */

public class Cookie2 extends BaseModel {
	
	/**
	 * Returns null when the header yields no elements. A parsed cookie is marked not new, while
	 * the two-argument constructor marks its cookie new.
	 */
	public static Cookie2 parse(String header)
	{
		CookieParser element;
		
		// Parse the header
		Vector elements = CookieParser.parseElements(header);
		if (elements.size() > 0) {
			element = (CookieParser)elements.elementAt(0);
			
			// Get the elements
			String name = element.getName();
			String value = element.getValue();
			String expires = CookieParser.getAttribute(elements, "expires");
			String domain = CookieParser.getAttribute(elements, "domain");
			String path = CookieParser.getAttribute(elements, "path");
			boolean secure = CookieParser.hasAttribute(elements, "secure");
			
			// Return the cookie
			return new Cookie2(name, value, expires, domain, path, secure, false);
		}
		return null;
	}


	/**
	 * The default constructor sets these to empty strings. The full constructor stores whatever it
	 * is given, null included, and equals and hashCode read name, domain and path directly.
	 */
	private String domain, expires, name, path, value;
	private boolean isNew, secure;

	public Cookie2() {
		name = value = expires = domain = path = "";
		isNew = true;
	}

	public Cookie2(String name, String value) {
		this(name, value, "", "", "", false, true);
	}

	public Cookie2(String name, String value, String expires, String domain, String path, boolean secure, boolean isNew) {
		this.name = name;
		this.value = value;
		this.expires = expires;
		this.domain = domain;
		this.path = path;
		this.secure = secure;
		this.isNew = isNew;
	}

	public String getName() { return name; }

	public String getValue() { return value; }

	public String getExpires() { return expires; }

	public String getDomain() { return domain; }

	public String getPath() { return path; }

	public boolean isSecure() { return secure; }
	
	public void setName(String value) { name = value; }
	
	public void setValue(String value) { this.value = value; }
	
	public boolean isNew() { return isNew; }

	@Override
	public boolean equals(Object obj) {
		Cookie2 cookie;
		
		// Check the type
		if (obj instanceof String) {
			// Look up the cookie
			return name.equals(obj);
		}
		else if (obj instanceof Cookie2) {
			// Match the key
			cookie = (Cookie2)obj;
			// Value, expiry and the secure flag play no part in the match, which keeps this
			// consistent with hashCode.
			return name.equals(cookie.name) &&
				domain.equals(cookie.domain) &&
				path.equals(cookie.path);
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, domain, path);
	}
	
	@Override
	public String toString() {
		return name + "=" + value;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
