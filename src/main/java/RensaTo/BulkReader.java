package RensaTo;

/** The rows a bulk load sends, read one at a time. */
public interface BulkReader extends RowReader {
}
