package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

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
	void cookie2SharesTheParser() {
		Cookie2 c = Cookie2.parse(HEADER);
		assertEquals("SID=31d;4", c.toString());
		assertEquals("Wed, 09 Jun 2021 10:18:14 GMT", c.getExpires());
		assertFalse(Cookie2.parse("a=b; path=/").isSecure());
		assertEquals(c, Cookie2.parse("SID=x; domain=ex.com; path=/a"));
		assertNull(Cookie2.parse(" ; "));
	}
}
