package RensaTo;

import java.sql.SQLException;

/**
 * An error with a vendor code and an SQL state, turned into an SQLException for JDBC callers.
 */
public class SQLBaseException extends RuntimeException {
	private final int code;
	private final String sqlState;

	public SQLBaseException(int code, String sqlState, String message, String reason, Throwable cause) {
		super(message, cause);
		this.code = code;
		this.sqlState = sqlState;
	}

	public int getCode() {
		return code;
	}

	public String getSqlState() {
		return sqlState;
	}

	public SQLException toSqlException() {
		return new SQLException(getMessage(), sqlState, code, getCause());
	}
}
