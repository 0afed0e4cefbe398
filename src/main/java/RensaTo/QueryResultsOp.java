package RensaTo;

/** jobs.getQueryResults of a stored procedure's job, as JobResultsOp. */
public class QueryResultsOp extends JobResultsOp {
}
