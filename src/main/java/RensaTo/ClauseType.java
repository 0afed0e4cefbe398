package RensaTo;

/** The clauses a source may refuse tokens in. */
public enum ClauseType {
	Where, OrderBy
}
