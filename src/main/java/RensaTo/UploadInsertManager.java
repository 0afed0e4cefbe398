/*
 * Uploads bulk rows with a single command. It builds the upload text from the reader, runs an
 * upload-data command, and then either waits for the resulting job or hands it to trackJob. When
 * output is enabled, it writes the affected row count.
 */
package RensaTo;

class UploadInsertManager extends BaseInsertManager
{
  public UploadInsertManager(Context context, Properties properties, BulkRows rows)
  {
    super(context, properties, rows);
  }

  @Override
  public void upload(BulkReader reader, int[] columnIndexes, ColumnMeta[] columns) throws CodecException
  {
    prepare();

    StringBuilder builder = new StringBuilder();
    int rowCount = buildUploadData(reader, columnIndexes, columns, builder);
    parameters.set("UploadData", builder.toString());

    Properties[] results = context.execute(new UploadDataCommand(), parameters);
    // Only the first result's JobId and Region are used.
    String jobId = results[0].getValue("JobId");
    String region = results[0].getValue("Region");

    boolean completed = true;
    if (waitForCompletion)
      completed = waitForJob(jobId, region, rowCount);
    else {
      trackJob(jobId, region, rowCount);
    }
    if (outputResults) {
      // Reports "0" when waiting found the job not completed; without waiting, completed stays
      // true and the built row count is reported.
      context.setOutput("@affectedrows", completed ? rowCount + "" : "0");
      context.commitRow();
    }
  }
}
