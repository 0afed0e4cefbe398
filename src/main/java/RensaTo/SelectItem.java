package RensaTo;

/** A column node that stands for a value of its own, with its ordinal and name. */
public abstract class SelectItem extends ColumnBase {
	/** The alias of the table a system value belongs to. */
	public static final String SYSTEM_ALIAS = "_@@@SYSTEM@@@_";
	private int ordinal = -1;
	private final String name;

	protected SelectItem(Expression expression, SqlNode parent, String name) {
		super(expression, parent, null);
		this.name = name;
	}

	protected abstract SelectItem duplicate() throws Exception;

	@Override
	protected ColumnBase duplicateNode() throws Exception {
		SelectItem copy = duplicate();
		copy.ordinal = ordinal;
		return copy;
	}

	public String getName() {
		return name;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

	public void setSortKey(int key) {
		setLevel(key);
	}

	@Override
	public boolean isStandalone() {
		return true;
	}

	@Override
	public boolean isPseudo() {
		return true;
	}

	@Override
	public boolean isEvaluable() {
		return true;
	}

	/** The item's value. */
	public abstract ResultValue evaluate(ExecContext context) throws Exception;
}
