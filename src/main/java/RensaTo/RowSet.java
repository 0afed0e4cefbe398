package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a table a join condition narrows to: a column matched against a row source, or
 * the AND / OR of such sets, at a pushdown level.
 */
public class RowSet {
	private final ColumnAccessor column;
	private final RowSource source;
	private final ArrayList<RowSet> parts = new ArrayList<RowSet>();
	private final boolean conjunction;
	private final PushdownLevel level;

	public RowSet(ColumnAccessor column, RowSource source, DbConnection db) {
		this.column = column;
		this.source = source;
		this.conjunction = true;
		this.level = PushdownLevel.Optimized;
	}

	RowSet(RowSet a, RowSet b, boolean conjunction, PushdownLevel level) {
		this.column = null;
		this.source = null;
		this.parts.add(a);
		this.parts.add(b);
		this.conjunction = conjunction;
		this.level = level;
	}

	public ColumnAccessor getColumn() {
		return column;
	}

	public RowSource getSource() {
		return source;
	}

	public List<RowSet> getParts() {
		return parts;
	}

	public boolean isConjunction() {
		return conjunction;
	}

	public PushdownLevel getLevel() {
		return level;
	}
}
