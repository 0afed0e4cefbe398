package RensaTo;

/** One schema entry of a table or view, as the metadata provider returns it. */
public class SchemaInfo {
}
