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
}
