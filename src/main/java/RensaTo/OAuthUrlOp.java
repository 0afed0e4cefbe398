package RensaTo;

/**
 * GetUserAuthorizationURL: the address of the sign-in page where the user grants access, with
 * client_id = OAuthClientId, redirect_uri = CallbackURL, scope = Scope (BigQuery by default),
 * response_type=code, access_type=offline and State when given. ServiceRoot, when set, takes
 * the place of its scheme and host. One row: URL.
 */
public class OAuthUrlOp implements DataSource {
	static final String AUTH_URL = "https://accounts.google.com/o/oauth2/auth";

	@Override
	public void execute(Context context) throws DataException {
		String root = context.getValue("ServiceRoot");
		String url = CodecUtils.isBlank(root) ? AUTH_URL : root.replaceAll("/+$", "") + "/o/oauth2/auth";
		Properties row = context.getCurrentRow();
		row.set("URL", url + "?" + OAuthTokenOp.form("client_id", context.getValue("OAuthClientId"), "redirect_uri", context.getValue("CallbackURL"),
				"scope", CodecUtils.orDefault(context.getValue("Scope"), OAuthTokenOp.DEFAULT_SCOPE), "response_type", "code",
				"access_type", "offline", "state", context.getValue("State")));
		context.commitRow();
	}
}
