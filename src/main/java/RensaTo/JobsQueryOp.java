package RensaTo;

/** jobs.query of a stored procedure's CALL, as QueryOp. */
public class JobsQueryOp extends QueryOp {
}
