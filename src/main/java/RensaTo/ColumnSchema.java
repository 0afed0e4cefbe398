package RensaTo;

/** A column's description: its name and its options ("other:dataType", "other:mode"...). */
public interface ColumnSchema {
	String getName();

	String getOption(String name);
}
