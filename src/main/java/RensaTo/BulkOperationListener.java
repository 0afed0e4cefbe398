/*
 * Interface for a listener that receives the settings of a bulk operation through setters:
 * connection and dataset settings, query options, upload parsing options and indexed parameters.
 * Most values arrive as strings.
 */
package RensaTo;

public interface BulkOperationListener
    extends BaseListener {
    public void setConnectionProperties(String folderId,
        String datasetId, String overwriteTables,
        String createType, String waitSeconds);

    public void setQueryOptions(String insertMode, boolean queryCache,
        String resultDataset, String resultTable, long maxBilledMB,
        String timeSeconds
    );

    public void setUploadOptions(String maxErrors,
        String fields, boolean enforceUnicode, boolean keepQuotes,
        String delimiter, String quote,
        String escape, String timeSeconds);

    public void setParameter(int index, String value);
}
