/*
 * Runs the OAuth operations against the local server on port: first the authorization URL, then a
 * token from a code, then a refresh.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import org.junit.jupiter.api.Test;

class OAuthOpsTest extends WithStandIn {
	@Test
	void authorizationUrlThenTokenFromCodeAndRefreshToken() throws Exception {
		String root = "http://127.0.0.1:" + port;
		Context context = new Context(new HashMap<>(), null, null, null);
		Properties props = new Properties();
		props.set("ServiceRoot", root);
		props.set("OAuthClientId", "id");
		props.set("OAuthClientSecret", "secret");
		props.set("CallbackURL", "http://localhost:33333/cb");
		props.set("Scope", "s1 s2");
		// The callback URL is percent-encoded, and the space in the scope becomes %20.
		assertEquals(root + "/o/oauth2/auth?client_id=id&redirect_uri=http%3A%2F%2Flocalhost%3A33333%2Fcb&scope=s1%20s2&response_type=code&access_type=offline",
				context.fetch(new OAuthUrlOp(), props)[0].get("URL"));
		props.set("Verifier", "code-from-the-page");
		Properties first = context.fetch(new OAuthTokenOp(), props)[0];
		assertEquals("3600", first.get("ExpiresIn"));
		// Dropping Verifier and setting OAuthRefreshToken turns the second fetch into a refresh.
		// It returns a new access token and keeps the same refresh token.
		props.clear("Verifier");
		props.set("OAuthRefreshToken", first.get("OAuthRefreshToken"));
		Properties second = context.fetch(new OAuthTokenOp(), props)[0];
		assertTrue(second.get("OAuthAccessToken").startsWith("standin."));
		assertNotEquals(first.get("OAuthAccessToken"), second.get("OAuthAccessToken"));
		assertEquals(first.get("OAuthRefreshToken"), second.get("OAuthRefreshToken"));
	}
}
