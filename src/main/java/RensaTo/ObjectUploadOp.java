package RensaTo;

/**
 * A GCS object upload: POST https://storage.googleapis.com/upload/storage/v1/b/{GCSBucket}/o
 * ?uploadType=media&name={ObjectName} with UploadData as the object's bytes; the row is the object.
 */
public class ObjectUploadOp extends JsonResourceOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		request("POST", "https://storage.googleapis.com/upload/storage/v1/b/" + part(get("GCSBucket")) + "/o?uploadType=media&name="
				+ part(get("ObjectName")), get("UploadData"), null, null);
	}

	@Override
	protected HttpRequest createRequest(String url, String data) throws CodecException {
		HttpRequest request = super.createRequest(url, data);
		request.setContentType("application/octet-stream");
		return request;
	}
}
