/*
 * Runs the BigQuery REST operations against a local HttpServer on a free port. Each run() stores
 * the status and body the handler will send. It then executes one operation with fixed root, token
 * and project properties plus the given pairs. The handler records the request line, Authorization
 * header and body in seen. Results land in the shared OperationResult and PageProvider, so each
 * test reads them after its own run.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The REST operations against a throwaway server that answers with the body each test sets. */
class RestOpTest {
	static HttpServer server;
	/**
	 * run sets status and reply before each request, and the handler reads them on the server's
	 * thread.
	 */
	static int status;
	static String reply;
	/**
	 * Holds the method, URI, Authorization value and request body, separated by spaces.
	 */
	static String seen;

	@BeforeAll
	static void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			seen = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Authorization") + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	static OperationResult out;
	static PageProvider pages;

	/**
	 * props holds name-value pairs, so its length must be even.
	 */
	static void run(DataSource op, int code, String body, String... props) {
		status = code;
		reply = body;
		Properties p = new Properties();
		p.set("ServiceRoot", "http://127.0.0.1:" + server.getAddress().getPort());
		p.set("OAuthAccessToken", "tk");
		p.set("BillingProjectId", "p1");
		p.set("DataProjectId", "p1");
		for (int i = 0; i < props.length; i += 2)
			p.set(props[i], props[i + 1]);
		pages = new PageProvider();
		out = new OperationResult(pages);
		HashMap<String, Object> objects = new HashMap<>();
		// The same PageProvider goes to the result and to the context under PAGEPROVIDER, so a
		// next-page token stored by an operation can be taken by the test.
		objects.put("PAGEPROVIDER", pages);
		op.execute(new Context(objects, p, null, out));
	}

	@Test
	void queryStreamsColumnsRowsAndNextPage() {
		run(new QueryOp(), 200, "{\"kind\":\"bigquery#queryResponse\",\"schema\":{\"fields\":["
				+ "{\"name\":\"id\",\"type\":\"INTEGER\",\"mode\":\"NULLABLE\"},{\"name\":\"name\",\"type\":\"STRING\",\"mode\":\"NULLABLE\"},"
				+ "{\"name\":\"ts\",\"type\":\"TIMESTAMP\",\"mode\":\"NULLABLE\"},{\"name\":\"tags\",\"type\":\"STRING\",\"mode\":\"REPEATED\"}]},"
				+ "\"jobReference\":{\"projectId\":\"p1\",\"jobId\":\"job1\",\"location\":\"US\"},\"totalRows\":\"2\",\"pageToken\":\"tok2\","
				+ "\"rows\":[{\"f\":[{\"v\":\"1\"},{\"v\":\"a \\\"q\\\" \u00e9\"},{\"v\":\"1700000000.5\"},{\"v\":[{\"v\":\"x\"},{\"v\":\"y\"}]}]},"
				+ "{\"f\":[{\"v\":\"2\"},{\"v\":null},{\"v\":null},{\"v\":[]}]}],\"jobComplete\":true}",
				"Query", "SELECT 1", "DatasetId", "d1", "QueryPassthrough", "true", "MaxResults", "2", "UseLegacySQL", "false");
		// MaxResults and UseLegacySQL are sent in the query body as typed JSON values.
		assertTrue(seen.startsWith("POST /bigquery/v2/projects/p1/queries Bearer tk {\"query\":\"SELECT 1\",\"useLegacySql\":false,\"maxResults\":2,"), seen);
		assertTrue(seen.contains("\"defaultDataset\":{\"datasetId\":\"d1\",\"projectId\":\"p1\"}"), seen);
		// INTEGER maps to long and TIMESTAMP to datetime, while the REPEATED column stays string.
		assertEquals(List.of("id:long", "name:string", "ts:datetime", "tags:string"),
				out.schema.stream().map(c -> c.get("ColumnName") + ":" + c.get("DataTypeName")).toList());
		assertEquals(2, out.rows.size());
		Properties r = out.rows.get(0);
		// Row fields are looked up without regard to case, so ID and id both work.
		assertEquals("1", r.get("ID"));
		assertEquals("a \"q\" \u00e9", r.get("name"));
		// The timestamp, given as seconds with a fraction, comes back as a single integer string.
		assertEquals("638355968005000000", r.get("ts"));
		// The repeated field keeps the service's raw JSON, and row 2's empty list reads null like
		// the other nulls.
		assertEquals("[ {\"v\": \"x\"},{\"v\": \"y\"} ]", r.get("tags"));
		r = out.rows.get(1);
		assertEquals("2", r.get("id"));
		assertNull(r.get("name"));
		assertNull(r.get("ts"));
		assertNull(r.get("tags"));
		// The next-page token joins the job id, page token and location, and ends with a
		// separator.
		assertEquals("job1|tok2|US|", pages.takeNextPageToken());
	}

	@Test
	void unfinishedJobLeavesItsIdAndFails() {
		DataException e = assertThrows(DataException.class, () -> run(new JobResultsOp(), 200,
				"{\"jobReference\":{\"projectId\":\"p1\",\"jobId\":\"job9\",\"location\":\"EU\"},\"jobComplete\":false}",
				"JobId", "job9", "Region", "EU", "PageToken", "t 1"));
		assertTrue(e.getMessage().contains("Query did not complete synchronously"), e.getMessage());
		// The page token is percent-encoded, and Region becomes the location query parameter.
		assertTrue(seen.startsWith("GET /bigquery/v2/projects/p1/queries/job9?pageToken=t%201&location=EU "), seen);
		// Before failing, the operation writes a row holding the job id, the region and an error
		// flag.
		assertEquals("job9/EU/true", out.rows.get(0).get("JobId") + "/" + out.rows.get(0).get("Region") + "/" + out.rows.get(0).get("@iserror"));
		assertTrue(out.schema.isEmpty());
	}

	@Test
	void serviceErrorIsCodeAndMessage() {
		DataException e = assertThrows(DataException.class, () -> run(new QueryOp(), 400,
				"{\"error\":{\"code\":400,\"message\":\"Syntax error: Unexpected end of script\",\"status\":\"INVALID_ARGUMENT\"}}",
				"Query", "SELECT", "DatasetId", "d1"));
		// A service error becomes a DataException of code and message, and no rows or columns are
		// written.
		assertEquals("400:Syntax error: Unexpected end of script", e.getMessage());
		assertTrue(out.rows.isEmpty() && out.schema.isEmpty());
	}

	@Test
	void insertJobGivesJobIdRegionAndState() {
		run(new InsertJobOp(), 200, "{\"kind\":\"bigquery#job\",\"jobReference\":{\"projectId\":\"p1\",\"jobId\":\"j2\",\"location\":\"US\"},"
				+ "\"status\":{\"state\":\"DONE\",\"errorResult\":{\"reason\":\"invalidQuery\",\"message\":\"bad\"}}}",
				"Query", "INSERT INTO d1.t VALUES (1)", "DatasetId", "d1", "IsDML", "true", "DestinationTable", "d1.t");
		assertTrue(seen.startsWith("POST /bigquery/v2/projects/p1/jobs Bearer tk {\"configuration\":{\"query\":{\"query\":\"INSERT INTO d1.t VALUES (1)\","
				+ "\"defaultDataset\":{\"datasetId\":\"d1\",\"projectId\":\"p1\"}}}}"), seen);
		Properties job = out.rows.get(0);
		// Nested job fields are flattened into row names joined by underscores.
		assertEquals("j2/US/DONE/invalidQuery/bad", job.get("JobId") + "/" + job.get("Region") + "/" + job.get("status_state") + "/"
				+ job.get("status_errorResult_reason") + "/" + job.get("status_errorResult_message"));
	}

	@Test
	void listGivesARowPerItemWithTheNextPageToken() {
		run(new TablesListOp(), 200, "{\"kind\":\"bigquery#tableList\",\"tables\":[{\"tableReference\":{\"projectId\":\"p1\",\"datasetId\":\"d1\","
				+ "\"tableId\":\"a\"},\"type\":\"TABLE\"},{\"tableReference\":{\"tableId\":\"v\"},\"type\":\"VIEW\",\"view\":{\"useLegacySql\":false}}],"
				+ "\"nextPageToken\":\"n2\",\"totalItems\":3}", "DatasetId", "d1", "PageToken", "n1");
		assertTrue(seen.startsWith("GET /bigquery/v2/projects/p1/datasets/d1/tables?pageToken=n1 "), seen);
		// Each table becomes a row. A table without a view gives null for view_useLegacySql, and
		// the next-page token is repeated on every row.
		assertEquals(List.of("a/TABLE/null/n2", "v/VIEW/false/n2"), out.rows.stream().map(t -> t.get("tableReference_tableId") + "/"
				+ t.get("type") + "/" + t.get("view_useLegacySql") + "/" + t.get("List_NextPageToken")).toList());
	}
}
