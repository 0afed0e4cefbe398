package RensaTo;

/**
 * InsertMode=GCSStaging: the rows, as newline-delimited JSON, become an object in GCSBucket (under
 * GCSBucketFolder, named FixedGCSFilename or a new id), which a load job then reads from its gs://
 * URI. The job is always waited for, every PollingInterval seconds up to Timeout.
 */
public class GcsStagingInsertManager extends BaseInsertManager {

	public GcsStagingInsertManager(Context context, Properties properties, BulkRows rows) {
		super(context, properties, rows);
	}

	@Override
	public void upload(BulkReader reader, int[] indexes, ColumnMeta[] columns) throws CodecException {
		prepare();
		String bucket = parameters.get("GCSBucket");
		if (StringUtils.isEmpty(bucket))
			throw new CodecException("GoogleBigQuery", "GCSBucket must be set to use InsertMode=GCSStaging.");
		String folder = StringUtils.valueOrDefault(parameters.get("GCSBucketFolder"), "").replaceAll("^/+|/+$", "");
		String name = (folder.isEmpty() ? "" : folder + "/")
				+ StringUtils.valueOrDefault(parameters.get("FixedGCSFilename"), StringUtils.newId() + ".json");
		StringBuilder data = new StringBuilder();
		int count = buildUploadData(reader, indexes, columns, data);
		parameters.set("ObjectName", name);
		parameters.set("UploadData", data.toString());
		context.execute(new ObjectUploadOp(), parameters);
		parameters.clear("UploadData");
		parameters.set("SourceUri", "gs://" + bucket + "/" + name);
		Properties job = context.execute(new UploadDataCommand(), parameters)[0];
		boolean loaded = waitForJob(job.get("JobId"), job.get("Region"), count);
		if (outputResults)
			context.setOutput("@affectedrows", loaded ? "" + count : "0");
	}
}
