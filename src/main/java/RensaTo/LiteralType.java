package RensaTo;

/** Literal kinds; UNKNOWN is text written as it is. */
public enum LiteralType {
	NULL, NUMBER, STRING, BOOLEAN, DATETIME, UNKNOWN
}
