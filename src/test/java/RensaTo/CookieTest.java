package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CookieTest {
	static final String HEADER = "SID=\"31d;4\"; Expires=Wed, 09 Jun 2021 10:18:14 GMT; domain=ex.com; Path=/a; Secure; HttpOnly";

	@Test
	void setCookieValue() {
		Cookie c = Cookie.parseCookie(HEADER);
		assertEquals("SID", c.getName());
		assertEquals("31d;4", c.getValue());
		assertEquals("Wed, 09 Jun 2021 10:18:14 GMT", c.getExpires());
		assertEquals("ex.com", c.getDomain());
		assertEquals("/a", c.getPath());
		assertTrue(c.isSecure());
		assertNull(Cookie.parseCookie(""));
		assertEquals("", Cookie.parseCookie("a=").getValue());
	}

	@Test
	void equalCookie2sAreOneInASet() {
		Set<Cookie2> set = new HashSet<>();
		set.add(Cookie2.parse("lang=en; domain=ex.com; path=/"));
		set.add(Cookie2.parse("lang=fr; domain=ex.com; path=/"));
		assertEquals(1, set.size());
		assertTrue(set.contains(new Cookie2("lang", "de", "", "ex.com", "/", false, true)));
	}
}
