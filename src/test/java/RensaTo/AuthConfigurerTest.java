/*
 * Checks that AuthConfigurer.applyAuth leaves a token in config for several OAuth settings.
 * ServiceRoot points at the local server on the inherited port, and the standin.jwtKey system
 * property names a PEM file holding the public key that server is to trust. The JWT tests sign
 * with a freshly generated RSA key read from a PFX, PEM or JSON file. The refresh test relies on a
 * stored refresh token instead.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AuthConfigurerTest extends WithStandIn {
	@TempDir
	Path dir;

	@AfterAll
	static void down() {
		// Every token() call sets this property, so it is cleared after all tests have run to keep
		// it from later test classes.
		System.clearProperty("standin.jwtKey");
	}

	/** The token applyAuth leaves in config for these settings, with the stand-in trusting the key. */
	private String token(PublicKey trusted, String... pairs) throws Exception {
		// The PEM file is rewritten on each call, so each test trusts the key it just generated;
		// settings come as alternating key, value pairs, and an odd count would index past the end
		// of the array.
		System.setProperty("standin.jwtKey", Files.writeString(dir.resolve("trusted.pem"), StringUtil2.toPem(trusted.getEncoded(), "PUBLIC KEY")).toString());
		Map<String, String> settings = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2)
			settings.put(pairs[i], pairs[i + 1]);
		Properties config = new Properties();
		config.set("ServiceRoot", "http://127.0.0.1:" + port);
		AuthConfigurer.applyAuth(new ConnectionSettings(new ConnectionInfo(settings)), config, "a", "b", null);
		return config.get("token");
	}

	private static KeyPair rsa() throws Exception {
		return KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	@Test
	void pfxKeyFoundBySubjectSignsTheJwt() throws Exception {
		KeyPair kp = rsa();
		CertificateStore pem = new CertificateStore();
		// The private key is loaded as PEM with an empty password to obtain a certificate; that
		// certificate and the key are then stored in a PKCS12 file protected by "pw".
		pem.load(7, StringUtil2.pemEncode(kp.getPrivate().getEncoded(), "PRIVATE KEY"), "");
		X509Certificate cert = (X509Certificate) pem.getX509CertificateChain("*")[0];
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("k", kp.getPrivate(), "pw".toCharArray(), new X509Certificate[] { cert });
		Path pfx = dir.resolve("a.pfx");
		try (OutputStream out = Files.newOutputStream(pfx)) {
			ks.store(out, "pw".toCharArray());
		}
		String subject = cert.getSubjectX500Principal().getName();
		// With the right password and the certificate's subject the JWT gets signed and the token
		// carries the server's prefix; the second call uses a wrong password and must fail while
		// the PFX is opened.
		assertTrue(token(kp.getPublic(), "AuthScheme", "OAuthJWT", "OAuthJWTCertType", "PFXFILE", "OAuthJWTCert", pfx.toString(), "OAuthJWTCertPassword", "pw",
				"OAuthJWTCertSubject", subject, "OAuthJWTIssuer", "svc@x.example").startsWith("standin."));
		CodecException e = assertThrows(CodecException.class, () -> token(kp.getPublic(), "AuthScheme", "OAuthJWT", "OAuthJWTCertType", "PFXFILE",
				"OAuthJWTCert", pfx.toString(), "OAuthJWTCertPassword", "nope", "OAuthJWTIssuer", "svc@x.example"));
		assertTrue(e.getMessage().contains("password is not correct"), e.getMessage());
	}

	@Test
	void pemKeySignsTheJwt() throws Exception {
		KeyPair kp = rsa();
		Path key = Files.writeString(dir.resolve("k.pem"), StringUtil2.toPem(kp.getPrivate().getEncoded(), "PRIVATE KEY"));
		// OAuthJWTIssuedAt and OAuthJWTExpiration are passed as fixed values through Other, 3600
		// seconds apart.
		String[] settings = { "AuthScheme", "OAuthJWT", "OAuthJWTCertType", "PEMKEY_FILE", "OAuthJWTCert", key.toString(), "OAuthJWTIssuer", "svc@x.example",
				"Other", "OAuthJWTIssuedAt=1700000000;OAuthJWTExpiration=1700003600" };
		assertTrue(token(kp.getPublic(), settings).startsWith("standin."));
	}

	@Test
	void jsonKeyGivesTheIssuer() throws Exception {
		KeyPair kp = rsa();
		// Newlines are escaped as \n so that the PEM fits inside a JSON string; the issuer comes
		// from client_email, since neither OAuthJWTIssuer nor a cert type is given.
		String pem = StringUtil2.toPem(kp.getPrivate().getEncoded(), "PRIVATE KEY").replace("\n", "\\n");
		Path json = Files.writeString(dir.resolve("k.json"), "{\"type\": \"service_account\", \"client_email\": \"svc@x.example\", \"private_key\": \"" + pem + "\"}");
		assertTrue(token(kp.getPublic(), "AuthScheme", "OAuthJWT", "OAuthJWTCert", json.toString()).startsWith("standin."));
	}

	@Test
	void expiredTokenIsRefreshedOnceAndKept() throws Exception {
		// A token timestamp of 1 with a 3600 expiry makes the stored token expired and forces a
		// refresh; the refresh token includes the temp directory name, so each run sends its own.
		// The second call must return the same token, showing the refreshed one is kept.
		String[] settings = { "InitiateOAuth", "REFRESH", "OAuthAccessToken", "old", "OAuthExpiresIn", "3600", "OAuthTokenTimestamp", "1",
				"OAuthRefreshToken", "r-" + dir.getFileName(), "OAuthClientId", "id", "OAuthClientSecret", "secret" };
		String fresh = token(rsa().getPublic(), settings);
		assertTrue(fresh.startsWith("standin."), fresh);
		assertEquals(fresh, token(rsa().getPublic(), settings));
	}
}
