/*
 * Holds the counters and text fields of one job; the text values live in TextBuffer objects that
 * reset clears rather than replaces. The constructor creates the buffers once and then calls
 * reset, so every field starts at zero or empty. copyFrom moves each value through the getters and
 * setters, so the two objects keep separate buffers. clone uses Object.clone, which copies fields
 * shallowly, so a clone shares its TextBuffer instances with the original.
 */
package RensaTo;

public class JobStatistics
  implements Cloneable
{
  private long recordsRead;
  private long bytesRead;
  private long bytesWritten;
  private TextBuffer jobId;
  private long durationMillis;
  private TextBuffer tableName;
  private TextBuffer datasetName;
  private TextBuffer projectId;
  private TextBuffer errorMessage;
  private int statusCode;
  private long rowCount;
  private TextBuffer schemaName;
  private int retryCount;

  public JobStatistics()
  {
    // The buffers must exist before reset runs, because reset clears them.
    jobId = new TextBuffer();
    tableName = new TextBuffer();
    datasetName = new TextBuffer();
    projectId = new TextBuffer();
    errorMessage = new TextBuffer();
    schemaName = new TextBuffer();

    // Sets every numeric field to zero and every buffer to empty.
    reset();
  }

  public void reset() {
    recordsRead = 0L;
    bytesRead = 0L;
    bytesWritten = 0L;
    durationMillis = 0L;
    statusCode = 0;
    rowCount = 0L;
    retryCount = 0;

    jobId.clear();
    tableName.clear();
    datasetName.clear();
    projectId.clear();
    errorMessage.clear();
    schemaName.clear();
  }

  public long getRecordsRead() {
    return recordsRead;
  }

  public void setRecordsRead(long recordsRead) {
    this.recordsRead = recordsRead;
  }

  public long getBytesRead() {
    return bytesRead;
  }

  public void setBytesRead(long bytesRead) {
    this.bytesRead = bytesRead;
  }

  public long getBytesWritten() {
    return bytesWritten;
  }

  public void setBytesWritten(long bytesWritten) {
    this.bytesWritten = bytesWritten;
  }

  public String getJobId() {
    return jobId.getValue();
  }

  public void setJobId(String jobId) {
    this.jobId.setValue(jobId);
  }

  public long getDurationMillis() {
    return durationMillis;
  }

  public void setDurationMillis(long durationMillis) {
    this.durationMillis = durationMillis;
  }

  public String getTableName() {
    return tableName.getValue();
  }

  public void setTableName(String tableName) {
    this.tableName.setValue(tableName);
  }

  public String getDatasetName() {
    return datasetName.getValue();
  }

  public void setDatasetName(String datasetName) {
    this.datasetName.setValue(datasetName);
  }

  public String getProjectId() {
    return projectId.getValue();
  }

  public void setProjectId(String projectId) {
    this.projectId.setValue(projectId);
  }

  void setQualifiedProjectId(String projectId)
  {
    // Does nothing while tableName is empty, so setTableName must come first; otherwise projectId
    // keeps its previous value.
    if (tableName.length() == 0) {
      return;
    }
    this.projectId.setValue(projectId);
    // The table name follows the project id with no separator, so "p1" and table "t" give "p1t".
    this.projectId.append(tableName.getValue());
  }

  public String getErrorMessage() {
    return errorMessage.getValue();
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage.setValue(errorMessage);
  }

  public int getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

  public long getRowCount() {
    return rowCount;
  }

  public void setRowCount(long rowCount) {
    this.rowCount = rowCount;
  }

  public String getSchemaName() {
    return schemaName.getValue();
  }

  public void setSchemaName(String schemaName) {
    this.schemaName.setValue(schemaName);
  }

  public int getRetryCount() {
    return retryCount;
  }

  public void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // A shallow copy: the copy and the original share the same TextBuffer objects, so a later set
    // on one is seen by the other.
    return super.clone();
  }

  public void copyFrom(JobStatistics other) {
    // Values pass through string getters into this object's own buffers, so no buffer is shared
    // with the source.
    setRecordsRead(other.getRecordsRead());
    setBytesRead(other.getBytesRead());
    setBytesWritten(other.getBytesWritten());
    setJobId(other.getJobId());
    setDurationMillis(other.getDurationMillis());
    setTableName(other.getTableName());
    setDatasetName(other.getDatasetName());
    setProjectId(other.getProjectId());
    setErrorMessage(other.getErrorMessage());
    setStatusCode(other.getStatusCode());
    setRowCount(other.getRowCount());
    setSchemaName(other.getSchemaName());
    setRetryCount(other.getRetryCount());
  }
}
