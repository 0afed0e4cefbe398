package RensaTo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * GetOAuthAccessToken: exchanges the code of the authorization page (Verifier or OAuthVerifier,
 * with CallbackURL) or else OAuthRefreshToken for an access token at the token endpoint, with
 * OAuthClientId and OAuthClientSecret; without either it gives the token the connection has
 * already resolved. One row: OAuthAccessToken, OAuthRefreshToken, ExpiresIn.
 */
public class OAuthTokenOp implements DataSource {
	static final String TOKEN_URL = "https://oauth2.googleapis.com/token";
	static final String DEFAULT_SCOPE = "https://www.googleapis.com/auth/bigquery";

	@Override
	public void execute(Context context) throws DataException {
		String verifier = StringUtils.coalesce(context.getValue("Verifier"), context.getValue("OAuthVerifier"));
		String refresh = context.getValue("OAuthRefreshToken");
		String id = context.getValue("OAuthClientId"), secret = context.getValue("OAuthClientSecret");
		Properties token;
		if (!CodecUtils.isBlank(verifier))
			token = requestToken(context.getConfig(), "grant_type", "authorization_code", "code", verifier,
					"redirect_uri", context.getValue("CallbackURL"), "client_id", id, "client_secret", secret);
		else if (!CodecUtils.isBlank(refresh))
			token = requestToken(context.getConfig(), "grant_type", "refresh_token", "refresh_token", refresh, "client_id", id, "client_secret", secret);
		else if (!CodecUtils.isBlank(context.getValue("OAuthAccessToken"))) {
			token = new Properties();
			token.set("access_token", context.getValue("OAuthAccessToken"));
			token.set("expires_in", context.getValue("OAuthExpiresIn"));
		} else
			throw new DataException("GoogleBigQuery", "Give a Verifier (the code from GetUserAuthorizationURL) or an OAuthRefreshToken to get an access token.");
		Properties row = context.getCurrentRow();
		row.set("OAuthAccessToken", token.get("access_token"));
		row.set("OAuthRefreshToken", StringUtils.coalesce(token.get("refresh_token"), refresh));
		row.set("ExpiresIn", token.get("expires_in"));
		context.commitRow();
	}

	/** "name=value&..." from pairs of a name and a value, encoded; blank values are left out. */
	static String form(String... pairs) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2)
			if (!CodecUtils.isBlank(pairs[i + 1]))
				out.append(out.length() == 0 ? "" : "&").append(pairs[i]).append('=').append(CodecUtils.encodeUrl(pairs[i + 1]));
		return out.toString();
	}

	/**
	 * POSTs a grant (pairs of form names and values) to the token endpoint, which ServiceRoot in
	 * config maps, and returns the reply's values (access_token, expires_in, refresh_token). A
	 * refusal is thrown as "status:error: description".
	 */
	static Properties requestToken(Properties config, String... pairs) throws CodecException {
		HttpRequest request = new HttpRequest(config);
		request.setUrl(TOKEN_URL);
		request.setContentType("application/x-www-form-urlencoded");
		request.setPostData(form(pairs));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String[] error = new String[2];
		request.execute(new HttpListener() {
			public void onStatus(int code, String text) {
			}

			public void onHeader(String name, String value) {
			}

			public void onData(int type, byte[] data, int offset, int length) {
				body.write(data, offset, length);
			}

			public void onError(int code, String message) {
				error[0] = String.valueOf(code);
				error[1] = message;
			}
		});
		if (error[0] != null) {
			if (error[1].startsWith("{")) {
				Properties reply = JsonFlattener.parse(error[1]);
				error[1] = reply.get("error") + ": " + StringUtils.coalesce(reply.get("error_description"), "");
			}
			throw new CodecException(error[0], "The OAuth token request was refused: " + error[1]);
		}
		return JsonFlattener.parse(body.toString(StandardCharsets.UTF_8));
	}
}
