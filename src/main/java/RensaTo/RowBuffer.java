package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Rows read from a storage stream for one page, with the column map they share.
 */
public class RowBuffer {
	public HashMap columns = new HashMap();
	private final ArrayList<Vector> rows = new ArrayList<>();
	public final int pageSize;
	public final int timeout;

	public RowBuffer(int pageSize, int timeout) {
		this.pageSize = pageSize;
		this.timeout = timeout;
	}

	public synchronized void add(Vector row) {
		rows.add(row);
	}

	public synchronized ArrayList getRows() {
		return new ArrayList<>(rows);
	}

	public synchronized void clear() {
		rows.clear();
	}
}
