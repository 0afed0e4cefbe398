package RensaTo;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Works out the OAuth access token of a statement and leaves it in config "token", after copying
 * the user's OAuth settings into config for the OAuth operations. InitiateOAuth=OFF (the default)
 * takes OAuthAccessToken as given. REFRESH and GETANDREFRESH keep the token with its refresh
 * token, lifetime and timestamp in OAuthSettingsLocation (a file; memory:// or unset: this
 * process) and get a new one when it is missing or expired: from OAuthRefreshToken with
 * OAuthClientId / OAuthClientSecret, with GETANDREFRESH also from the code of the authorization
 * page (OAuthVerifier, CallbackURL). AuthScheme=OAuthJWT signs an RS256 JWT with the key of
 * OAuthJWTCert and exchanges it, unless OFF comes with a token. The two embedded values are
 * handed in unread and not used: the client id and secret that count are the user's.
 */
public class AuthConfigurer {
	private static final String[] COPIED = { "OAuthClientId", "OAuthClientSecret", "OAuthRefreshToken", "Scope", "CallbackURL", "OAuthVerifier" };
	private static final String[] SAVED = { "OAuthAccessToken", "OAuthRefreshToken", "OAuthExpiresIn", "OAuthTokenTimestamp" };
	private static final String[] IDENTITY = { "AuthScheme", "OAuthClientId", "OAuthClientSecret", "OAuthRefreshToken", "OAuthVerifier", "OAuthJWTCert",
		"OAuthJWTCertType", "OAuthJWTCertPassword", "OAuthJWTCertSubject", "OAuthJWTIssuer", "OAuthJWTSubject", "Scope" };
	private static final ConcurrentHashMap<String, java.util.Properties> MEMORY = new ConcurrentHashMap<>();

	public static void applyAuth(ConnectionSettings settings, Properties config, String embeddedA, String embeddedB, Object callback) throws CodecException {
		for (String name : COPIED)
			if (CodecUtils.isBlank(config.getProperty(name)) && !CodecUtils.isBlank(settings.getProperty(name)))
				config.setProperty(name, settings.getProperty(name));
		boolean jwt = "oauthjwt".equalsIgnoreCase(settings.getProperty("AuthScheme"));
		String initiate = CodecUtils.orDefault(settings.getProperty("InitiateOAuth"), "OFF").toUpperCase();
		if (initiate.equals("OFF") && (!jwt || !CodecUtils.isBlank(config.getProperty("OAuthAccessToken"))))
			return;
		StringBuilder identity = new StringBuilder("memory://");
		for (String name : IDENTITY)
			identity.append(settings.getProperty(name)).append('|');
		String location = CodecUtils.orDefault(settings.getProperty("OAuthSettingsLocation"), identity.toString());
		java.util.Properties state = load(location);
		for (String name : state.isEmpty() ? SAVED : new String[0]) {
			String value = CodecUtils.orDefault(config.getProperty(name), settings.getProperty(name));
			if (!CodecUtils.isBlank(value))
				state.setProperty(name, value);
		}
		if (!isValid(state)) {
			String refresh = state.getProperty("OAuthRefreshToken"), verifier = config.getProperty("OAuthVerifier");
			String id = config.getProperty("OAuthClientId"), secret = config.getProperty("OAuthClientSecret");
			Properties reply;
			if (jwt)
				reply = OAuthTokenOp.requestToken(config, "grant_type", "urn:ietf:params:oauth:grant-type:jwt-bearer", "assertion", signJwt(settings));
			else if (!CodecUtils.isBlank(refresh))
				reply = OAuthTokenOp.requestToken(config, "grant_type", "refresh_token", "refresh_token", refresh, "client_id", id, "client_secret", secret);
			else if (initiate.equals("GETANDREFRESH") && !CodecUtils.isBlank(verifier))
				reply = OAuthTokenOp.requestToken(config, "grant_type", "authorization_code", "code", verifier,
						"redirect_uri", config.getProperty("CallbackURL"), "client_id", id, "client_secret", secret);
			else
				throw new CodecException("GoogleBigQuery", "No OAuth access token: give OAuthAccessToken, OAuthRefreshToken, or with InitiateOAuth=GETANDREFRESH "
						+ "OAuthVerifier, the code from GetUserAuthorizationURL.");
			state.setProperty("OAuthAccessToken", reply.get("access_token"));
			if (!CodecUtils.isBlank(reply.get("refresh_token")))
				state.setProperty("OAuthRefreshToken", reply.get("refresh_token"));
			state.setProperty("OAuthExpiresIn", CodecUtils.orDefault(reply.get("expires_in"), "3600"));
			state.setProperty("OAuthTokenTimestamp", String.valueOf(System.currentTimeMillis()));
			save(location, state);
		}
		for (String name : SAVED)
			if (state.getProperty(name) != null)
				config.setProperty(name, state.getProperty(name));
		config.setProperty("token", state.getProperty("OAuthAccessToken"));
	}

	/** A token is good until a minute before OAuthTokenTimestamp (ms) plus OAuthExpiresIn (s); one of unknown age is taken as good. */
	private static boolean isValid(java.util.Properties state) {
		long at = StringUtils.toLong(state.getProperty("OAuthTokenTimestamp"), 0), life = StringUtils.toLong(state.getProperty("OAuthExpiresIn"), 0);
		return !CodecUtils.isBlank(state.getProperty("OAuthAccessToken")) && (at == 0 || life == 0 || at + life * 1000 - 60000 > System.currentTimeMillis());
	}

	private static java.util.Properties load(String location) throws CodecException {
		java.util.Properties state = new java.util.Properties();
		if (location.startsWith("memory://")) {
			if (MEMORY.containsKey(location))
				state.putAll(MEMORY.get(location));
		} else if (Files.exists(Path.of(location)))
			try (Reader in = Files.newBufferedReader(Path.of(location), StandardCharsets.UTF_8)) {
				state.load(in);
			} catch (IOException e) {
				throw new CodecException("GoogleBigQuery", "Cannot read the OAuth settings from " + location + ": " + StringUtils.errorMessage(e), e);
			}
		return state;
	}

	private static void save(String location, java.util.Properties state) throws CodecException {
		if (location.startsWith("memory://")) {
			MEMORY.put(location, state);
			return;
		}
		try (Writer out = Files.newBufferedWriter(Path.of(location), StandardCharsets.UTF_8)) {
			state.store(out, "OAuth settings");
		} catch (IOException e) {
			throw new CodecException("GoogleBigQuery", "Cannot write the OAuth settings to " + location + ": " + StringUtils.errorMessage(e), e);
		}
	}

	/**
	 * The JWT of the service account: RS256 over iss (OAuthJWTIssuer, else the JSON key's
	 * client_email), sub (OAuthJWTSubject), scope, aud (the token endpoint), iat and exp (now and
	 * an hour on, or OAuthJWTIssuedAt / OAuthJWTExpiration in seconds), signed with the key of
	 * OAuthJWTCert (OAuthJWTCertType, default GOOGLEJSON; OAuthJWTCertPassword) whose certificate
	 * matches OAuthJWTCertSubject (default "*": the first).
	 */
	private static String signJwt(ConnectionSettings settings) throws CodecException {
		try {
			KeyStoreInterface store = KeyStoreFactory.open(CodecUtils.orDefault(settings.getProperty("OAuthJWTCertType"), "GOOGLEJSON"),
					settings.getProperty("OAuthJWTCert"), settings.getProperty("OAuthJWTCertPassword"));
			String subject = CodecUtils.orDefault(settings.getProperty("OAuthJWTCertSubject"), "*");
			CertificateInfo cert = store.findCertificateByKey(subject, null);
			PrivateKey key = store.getPrivateKey(subject.equals("*") ? "*" : cert.getThumbprintSHA1());
			Hashtable attributes = store.getAttributes();
			long iat = StringUtils.toLong(settings.getProperty("OAuthJWTIssuedAt"), System.currentTimeMillis() / 1000);
			JsonWriter claims = new JsonWriter().beginObject();
			String issuer = CodecUtils.orDefault(settings.getProperty("OAuthJWTIssuer"), attributes == null ? null : (String) attributes.get("client_email"));
			if (!CodecUtils.isBlank(issuer))
				claims.name("iss").value(issuer);
			if (!CodecUtils.isBlank(settings.getProperty("OAuthJWTSubject")))
				claims.name("sub").value(settings.getProperty("OAuthJWTSubject"));
			claims.name("scope").value(CodecUtils.orDefault(settings.getProperty("Scope"), OAuthTokenOp.DEFAULT_SCOPE)).name("aud").value(OAuthTokenOp.TOKEN_URL);
			claims.name("iat").value(iat).name("exp").value(StringUtils.toLong(settings.getProperty("OAuthJWTExpiration"), iat + 3600));
			Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
			String signed = b64.encodeToString("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
					+ b64.encodeToString(claims.endObject().toString().getBytes(StandardCharsets.UTF_8));
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(key);
			signature.update(signed.getBytes(StandardCharsets.UTF_8));
			return signed + "." + b64.encodeToString(signature.sign());
		} catch (ArchiveException | GeneralSecurityException e) {
			throw new CodecException("GoogleBigQuery", "Cannot sign the OAuth JWT: " + StringUtils.errorMessage(e), e);
		}
	}
}
