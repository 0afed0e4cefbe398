package RensaTo;

/**
 * A connection as the provider's layers see it.
 */
public interface ProviderConnection {
	ProviderSettings getProviderSettings();
}
