package RensaTo;

/**
 * The registry's OAUTH operation: GoogleBigQueryAdoCore, which runs OAuthTokenOp for
 * Operation=googleauthGetOAuthAccessToken and OAuthUrlOp for googleauthGetUserAuthorizationURL.
 */
public class OAuthOperation extends GoogleBigQueryAdoCore {
}
