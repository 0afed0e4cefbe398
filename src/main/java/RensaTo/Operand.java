package RensaTo;

/** A child of a clause node. */
public interface Operand extends ResolvableItem {
	/** True for a column not yet bound to the table's metadata. */
	boolean isUnresolved();
}
