package RensaTo;

/** The MERGE action WHEN MATCHED THEN DELETE. */
public class DeleteClause extends Expression {
}
