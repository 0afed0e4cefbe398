package RensaTo;

import java.sql.SQLException;

/**
 * An error with a vendor code and an SQL state, turned into an SQLException for JDBC callers.
 */
public class SQLBaseException extends RuntimeException {
	private final int code;
	private final String sqlState;
	private final String reason;

	public SQLBaseException(int code, String sqlState, String message, String reason, Throwable cause) {
		super(message, cause);
		this.code = code;
		this.sqlState = sqlState;
		this.reason = reason;
	}

	public int getCode() {
		return code;
	}

	public String getSqlState() {
		return sqlState;
	}

	public String getReason() {
		return reason;
	}

	public SQLException toSqlException() {
		return new SQLException(getMessage(), sqlState, code, getCause());
	}
}
