package RensaTo;

/** A result column: its type (java.sql.Types), name, label and table names. */
public interface ColumnInfo {
	short getType();

	String getName();

	String getLabel();

	String getSchema();

	String getTable();

	String getCatalog();
}
