package RensaTo;

/**
 * A pseudo-function standing for a range of dates, such as LAST_N_MONTHS(n): a WHERE test
 * column = NAME(n) keeps the values from getStart() inclusive to getEnd() exclusive.
 */
public abstract class DateRangeFunction {
	protected final ConnectionInfo connection;
	protected int count;

	public DateRangeFunction(ConnectionInfo connection) {
		this.connection = connection;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public abstract String getName();

	public abstract TypedValue getStart();

	public abstract TypedValue getEnd();
}
