package RensaTo;

/** A value made of operands (arithmetic, a list of values); its text is built once all are added. */
public class CompoundBuilder extends ItemBase {
	private String text = "";

	public CompoundBuilder(SqlNode parent) {
		super(null, parent);
	}

	/** Builds the text from the operands': (a, b). */
	public void finish() {
		StringBuilder sb = new StringBuilder("(");
		for (SqlNode child : children) sb.append(sb.length() > 1 ? ", " : "").append(child.getSqlText());
		text = sb.append(')').toString();
	}

	@Override
	public String getSqlText() {
		return text;
	}
}
