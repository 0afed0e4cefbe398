/*
 * Builds a connection error with fixed code 6 and SQL state 08004, with or without a cause, and
 * turns it into a JDBC transient connection exception.
 */
package RensaTo;

import java.sql.SQLException;
import java.sql.SQLTransientConnectionException;

/**
 * Exception with the connection, reported with SQL state 08004.
 */
public class ConnectionFailureException extends SQLBaseException {
    public ConnectionFailureException(String originalMessage, String reason) {
        super(6, "08004", originalMessage, reason, null);
    }

    public ConnectionFailureException(String originalMessage, String reason, Throwable cause) {
        super(6, "08004", originalMessage, reason, cause);
    }

    @Override
    public SQLException toSqlException() {
        // The JDBC exception keeps this exception's message, SQL state and cause.
        return new SQLTransientConnectionException(getMessage(), getSqlState(), getCause());
    }
}
