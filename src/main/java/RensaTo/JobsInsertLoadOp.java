package RensaTo;

/**
 * The googlebigqueryJobsInsertLoad operation: a load job into TableId from UploadData
 * (newline-delimited JSON) or the GCS object SourceUri, as UploadDataCommand.
 */
public class JobsInsertLoadOp extends UploadDataCommand {
}
