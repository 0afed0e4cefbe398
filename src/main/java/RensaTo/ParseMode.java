package RensaTo;

/** The kind of a statement; UNPARSED for SQL text passed on as it is. */
public enum ParseMode {
	UNPARSED, SELECT, INSERT, UPDATE, DELETE, MERGE, CREATE, CREATEVIEW, CALL, EXEC, SP, ALTER, DROP
}
