package RensaTo;

/**
 * The googlebigqueryJobsInsert operation: inserts a query job from the operation's inputs, as
 * InsertJobOp does.
 */
public class JobsInsertOp extends InsertJobOp {
}
