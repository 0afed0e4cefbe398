package RensaTo;

/**
 * Lets an object be given, and later return, its connection settings.
 */
public interface ConnectionAware {
    void setConnection(ConnectionSettings settings);
    ConnectionSettings getConnection();
}
