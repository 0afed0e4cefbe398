package RensaTo;

/**
 * Lets an object be given, and later return, its provider connection.
 */
public interface ConnectionAware {
    void setConnection(ProviderConnection connection);
    ProviderConnection getConnection();
}
