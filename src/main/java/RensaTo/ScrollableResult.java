package RensaTo;

/**
 * A result that can move by rows and report its position.
 */
public interface ScrollableResult {
	boolean relative(int rows) throws Exception;

	int getRow() throws Exception;

	void setFetchSize(int size) throws Exception;

	int getFetchSize() throws Exception;

	boolean isBeforeFirst() throws Exception;

	boolean isAfterLast() throws Exception;

	boolean isScrollable();
}
