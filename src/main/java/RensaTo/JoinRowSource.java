package RensaTo;

/**
 * The values a join gives a table's column: one per term, the constant a term's column stands
 * for (null when it comes from another table's rows).
 */
public class JoinRowSource implements RowSource {
	private final ColumnAccessor column;
	private final TermList terms;

	public JoinRowSource(ColumnAccessor column, TermList terms) {
		this.column = column;
		this.terms = terms;
	}

	public TermList getTerms() {
		return terms;
	}

	public ColumnInfo[] getColumns() {
		return new ColumnInfo[] { column };
	}

	public Object getValue(String name, int position) {
		return StringUtil.equalsIgnoreCase(name, column.getName()) ? getValueAt(position) : null;
	}

	public Object getValueAt(int position) {
		ColumnItem c = terms.get(position).getColumn().getColumn();
		return c instanceof SystemItem ? ((SystemItem) c).getValue().getLiteral().asString(null) : null;
	}
}
