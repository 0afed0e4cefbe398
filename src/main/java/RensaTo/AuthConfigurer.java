package RensaTo;

/**
 * Works out the OAuth access token of an operation. With an OAuthAccessToken given (the usual
 * setting with InitiateOAuth=OFF) that token is used as it is. The embedded client values are
 * handed in unread.
 */
public class AuthConfigurer {
	public static void applyAuth(ConnectionSettings settings, Properties config, String clientId, String clientSecret, Object callback) throws CodecException {
		if (!CodecUtils.isBlank(config.getProperty("OAuthAccessToken")))
			return;
		String initiate = CodecUtils.orDefault(settings.getProperty("InitiateOAuth"), "OFF");
		if (!initiate.equalsIgnoreCase("OFF"))
			throw new CodecException("GoogleBigQuery", "InitiateOAuth=" + initiate + " is not supported yet; give an OAuthAccessToken.");
	}
}
