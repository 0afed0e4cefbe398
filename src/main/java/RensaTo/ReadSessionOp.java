package RensaTo;

import com.google.cloud.bigquery.storage.v1.BigQueryReadGrpc;
import com.google.cloud.bigquery.storage.v1.CreateReadSessionRequest;
import com.google.cloud.bigquery.storage.v1.DataFormat;
import com.google.cloud.bigquery.storage.v1.ReadSession;
import com.google.cloud.bigquery.storage.v1.ReadStream;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.Metadata;
import io.grpc.StatusRuntimeException;
import io.grpc.stub.MetadataUtils;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Creates a read session over the Storage Read API (gRPC) on the table DataProjectId.DatasetId.
 * TableId (or Table), billed to BillingProjectId, in Arrow when UseArrowFormat is true, else Avro, with one
 * stream. Commits a schema row (@isschema) per column of the rows RecordSource makes (with
 * DirectReadMode the query's columns), then a row per stream with its StorageStreamName. The
 * service is at ServiceRoot's host on the port after ServiceRoot's (plain text for http://), else
 * at bigquerystorage.googleapis.com:443 over TLS.
 */
public class ReadSessionOp implements DataSource {
	private static final Metadata.Key<String> AUTHORIZATION = Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER);
	private static final Metadata.Key<String> ROUTING = Metadata.Key.of("x-goog-request-params", Metadata.ASCII_STRING_MARSHALLER);
	/** BigQuery type, DataTypeName, precision and scale, as the REST path describes its columns. */
	private static final String[][] TYPES = { { "INTEGER", "long" }, { "FLOAT", "double" }, { "BOOLEAN", "boolean" },
		{ "STRING", "string" }, { "BYTES", "binary-base64" }, { "DATE", "date" }, { "TIME", "time", null, "3" },
		{ "DATETIME", "datetime", null, "3" }, { "TIMESTAMP", "datetime", null, "3" }, { "NUMERIC", "decimal", "38", "9" },
		{ "BIGNUMERIC", "decimal", "76", "38" } };

	@Override
	public void execute(Context context) throws DataException {
		Properties p = context.getProperties();
		String tableId = StringUtils.coalesce(p.get("TableId"), p.get("Table"));
		String table = "projects/" + p.get("DataProjectId") + "/datasets/" + p.get("DatasetId") + "/tables/" + tableId;
		boolean arrow = CodecUtils.parseBoolean(p.get("UseArrowFormat"), false);
		ManagedChannel channel = channel(p);
		ReadSession session;
		try {
			session = stub(channel, p, "read_session.table=" + table).createReadSession(CreateReadSessionRequest.newBuilder()
				.setParent("projects/" + StringUtils.coalesce(p.get("BillingProjectId"), p.get("DataProjectId"))).setMaxStreamCount(1)
				.setReadSession(ReadSession.newBuilder().setTable(table).setDataFormat(arrow ? DataFormat.ARROW : DataFormat.AVRO)).build());
		} catch (StatusRuntimeException e) {
			throw new CodecException("GoogleBigQuery", e.getStatus().getCode() + ": " + e.getStatus().getDescription(), e);
		} finally {
			channel.shutdownNow();
		}
		RecordSchema schema = (RecordSchema) (arrow ? new ArrowReader(session.getArrowSchema().getSerializedSchema().toByteArray()).schema
			: new SchemaParser().parse(session.getAvroSchema().getSchema()));
		ArrayList<String[]> cells = new ArrayList<>();
		if (CodecUtils.parseBoolean(p.get("DirectReadMode"), false))
			queryColumns(context, true);
		else
			for (Field f : schema.fields)
				RecordSource.walk(f.schema, f, f.name, "REQUIRED", new ArrayList<>(), cells);
		for (String[] cell : cells) {
			String[] type = { cell[1], "string" };
			for (String[] t : TYPES)
				if (t[0].equals(cell[1]) && !cell[2].equals("REPEATED"))
					type = t;
			context.setValue("ColumnName", cell[0]);
			context.setValue("TableName", tableId);
			context.setValue("IsKey", "false");
			context.setValue("other:mode", cell[2]);
			context.setValue("other:dataType", cell[1]);
			context.setValue("DataTypeName", type[1]);
			if (type.length > 2) {
				if (type[2] != null)
					context.setValue("Precision", type[2]);
				context.setValue("Scale", type[3]);
			}
			if (cell[1].equals("TIMESTAMP") && type.length > 2)
				context.setValue("other:timestamp", "True");
			context.setValue("Required", String.valueOf(cell[2].equals("REQUIRED")));
			context.setValue("IsReadOnly", "false");
			context.setValue("@isschema", "true");
			context.commitRow();
		}
		for (ReadStream stream : session.getStreamsList()) {
			context.setValue("StorageStreamName", stream.getName());
			context.commitRow();
		}
	}

	/**
	 * With DirectReadMode the columns are the query's (FieldSchemaMeta, FieldQueryMeta...), laid out
	 * as the REST path lays them out; commits their schema rows when asked, returns their indexes.
	 */
	static HashMap queryColumns(Context context, boolean commit) throws DataException {
		QueryResponseHandler columns = new QueryResponseHandler();
		columns.context = context;
		columns.addColumnsEnabled = commit;
		columns.loadConnectionSettings();
		columns.initialize(null, false, false);
		return columns.columnIndexes;
	}

	/** A channel to the service as the class comment tells; IdleTimeout (seconds) when set. */
	static ManagedChannel channel(Properties p) {
		String root = p.get("ServiceRoot");
		ManagedChannelBuilder<?> b;
		if (StringUtils.isNullOrEmpty(root))
			b = ManagedChannelBuilder.forAddress("bigquerystorage.googleapis.com", 443);
		else {
			URI uri = URI.create(root);
			boolean plain = "http".equalsIgnoreCase(uri.getScheme());
			b = ManagedChannelBuilder.forAddress(uri.getHost(), (uri.getPort() > 0 ? uri.getPort() : plain ? 80 : 443) + 1);
			if (plain)
				b.usePlaintext();
		}
		if (!StringUtils.isNullOrEmpty(p.get("IdleTimeout")))
			b.idleTimeout(StringUtils.toInt(p.get("IdleTimeout"), 2), TimeUnit.SECONDS);
		return b.maxInboundMessageSize(Integer.MAX_VALUE).build();
	}

	/** The blocking stub, sending the bearer token (OAuthAccessToken) and the routing header. */
	static BigQueryReadGrpc.BigQueryReadBlockingStub stub(ManagedChannel channel, Properties p, String routing) {
		Metadata headers = new Metadata();
		headers.put(AUTHORIZATION, "Bearer " + p.get("OAuthAccessToken"));
		headers.put(ROUTING, routing);
		return BigQueryReadGrpc.newBlockingStub(channel).withInterceptors(MetadataUtils.newAttachHeadersInterceptor(headers));
	}
}
