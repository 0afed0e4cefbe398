/*
 * Reads table data from a local HTTP server, at root on WithStandIn's port, over two paths and
 * compares the results. The check tests run ReadSessionOp and RecordSource directly against ds.t,
 * once in Avro and once in Arrow format, and count the pages that pass through a RowBuffer. The
 * JDBC tests go through DriverManager and pick the Storage API or REST with StorageThreshold,
 * UseStorageAPI and UseArrowFormat. The server's storageReads counter shows which path a query
 * took. table() creates ds.t once for all tests and fills it with 2,500 rows derived from X.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A table of 2,500 rows read through ReadSessionOp and RecordSource, in pages of 1,000, from the stand-in. */
class StorageReadTest extends WithStandIn {
	static String root;

	@BeforeAll
	static void table() throws Exception {
		root = "http://127.0.0.1:" + port;
		post("datasets", "{\"datasetReference\":{\"datasetId\":\"ds\"}}");
		post("datasets/ds/tables", "{\"tableReference\":{\"tableId\":\"t\"},\"schema\":{\"fields\":[{\"name\":\"id\",\"type\":\"INTEGER\",\"mode\":\"REQUIRED\"},"
			+ "{\"name\":\"f\",\"type\":\"FLOAT\"},{\"name\":\"n\",\"type\":\"NUMERIC\"},{\"name\":\"s\",\"type\":\"STRING\"},{\"name\":\"b\",\"type\":\"BYTES\"},"
			+ "{\"name\":\"ts\",\"type\":\"TIMESTAMP\"},{\"name\":\"d\",\"type\":\"DATE\"},{\"name\":\"rec\",\"type\":\"RECORD\",\"fields\":[{\"name\":\"a\","
			+ "\"type\":\"INTEGER\"},{\"name\":\"c\",\"type\":\"STRING\"}]},{\"name\":\"tags\",\"type\":\"INTEGER\",\"mode\":\"REPEATED\"}]}}");
		// Each column is derived from X, which runs from 1 to 2500: f is X/4 and n is X/-8. s is
		// "row"||X and b is the UTF-8 of "ab"||X. ts is X seconds after a base timestamp and d is
		// X days after a base date. rec is NULL when X is a multiple of 7, and tags is empty when
		// X is a multiple of 3; otherwise tags is [X, -X].
		post("queries", "{\"useLegacySql\":false,\"query\":\"INSERT INTO ds.t SELECT X, X / 4e0, CAST(X AS NUMERIC(38, 9)) / -8, 'row' || X,"
			+ " STRINGTOUTF8('ab' || X), DATEADD(SECOND, X, TIMESTAMP '1969-12-31 23:59:58.5+00'), DATEADD(DAY, X, DATE '2024-01-01'),"
			+ " CASE WHEN MOD(X, 7) = 0 THEN NULL ELSE ROW(X, 'c' || X) END, CASE WHEN MOD(X, 3) = 0 THEN ARRAY[] ELSE ARRAY[X, -X] END"
			+ " FROM SYSTEM_RANGE(1, 2500)\"}");
	}

	static void post(String path, String json) throws Exception {
		// Every call targets project p with a bearer token. A status other than 200 fails the test
		// with the response body as the message.
		HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(root + "/bigquery/v2/projects/p/" + path))
			.header("Authorization", "Bearer t").POST(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, r.statusCode(), r.body());
	}

	/** Reads the table in the format asked from a row on; returns the columns and adds the rows. */
	static List<String> read(boolean arrow, int start, List<Properties> rows) {
		Properties props = new Properties();
		for (String[] kv : new String[][] { { "ServiceRoot", root }, { "OAuthAccessToken", "t" }, { "BillingProjectId", "p" },
				{ "DataProjectId", "p" }, { "DatasetId", "ds" }, { "TableId", "t" }, { "UseArrowFormat", "" + arrow },
				{ "StartingRow", "" + start } })
			props.set(kv[0], kv[1]);
		StateStore store = new StateStore();
		HashMap<String, Object> objects = new HashMap<>();
		objects.put("statestore", store);
		Context context = new Context(objects, props, null, null);
		List<String> columns = new ArrayList<>();
		// ReadSessionOp returns schema rows, marked by @isschema, and stream rows. Each stream
		// row's StorageStreamName overwrites the one in props, so RecordSource later reads the
		// last stream listed.
		for (Properties row : context.execute(new ReadSessionOp(), props))
			if (row.get("@isschema") != null)
				columns.add(row.get("ColumnName") + ":" + row.get("DataTypeName"));
			else
				props.set("StorageStreamName", row.get("StorageStreamName"));
		// The reader's rows come out through the RowBuffer stored under "rowbuffer". After each
		// fetchNext, the rows are copied out and the buffer cleared, so each non-empty buffer
		// counts as one page. With a capacity of 1000, 2,500 rows from row 0 give 3 pages (1,000,
		// 1,000 and 500), and the 500 rows from row 2000 give 1 page.
		RowBuffer buffer = new RowBuffer(1000, 60);
		store.put("rowbuffer", buffer);
		StorageReader reader = context.openReader(new RecordSource(), props);
		reader.setBatchSize(1);
		int pages = 0;
		while (reader.hasMore()) {
			reader.fetchNext();
			pages += buffer.getRows().isEmpty() ? 0 : 1;
			for (Object cells : buffer.getRows()) {
				// Each copied row shares the buffer's column map and takes the cell vector as its
				// values.
				Properties row = new Properties();
				row.setColumnMap(buffer.columns);
				row.setValues((Vector) cells);
				rows.add(row);
			}
			buffer.clear();
		}
		reader.close();
		assertEquals(start == 0 ? 3 : 1, pages);
		return columns;
	}

	static void check(boolean arrow) {
		List<Properties> rows = new ArrayList<>();
		// The RECORD column is flattened into rec.a and rec.c, and the repeated tags column reads
		// as a string.
		assertEquals(List.of("id:long", "f:double", "n:decimal", "s:string", "b:binary-base64", "ts:datetime", "d:date", "rec.a:long",
			"rec.c:string", "tags:string"), read(arrow, 0, rows));
		assertEquals(2500, rows.size());
		// Index 1 holds X=2, so f is 2/4 = 0.5, n is 2/-8 = -0.25 and s is "row2". tags holds [2,
		// -2] written as v entries.
		Properties r = rows.get(1);
		assertEquals("2", r.get("id"));
		assertEquals("0.5", r.get("f"));
		assertEquals("-0.25", r.get("n"));
		assertEquals("row2", r.get("s"));
		assertEquals("YWIy", r.get("b"));
		assertEquals("" + (621355968000000000L + 5000000L), r.get("ts"));
		assertEquals("638398368000000000", r.get("d"));
		assertEquals("c2", r.get("rec.c"));
		assertEquals("[ {\"v\": \"2\"},{\"v\": \"-2\"} ]", r.get("tags"));
		// X=7 is a multiple of 7, so rec is NULL and both rec fields read null, while tags still
		// holds [7, -7]. X=3, at index 2, has an empty tags array, which reads as null.
		Properties nulls = rows.get(6);
		assertEquals("7", nulls.get("id"));
		assertNull(nulls.get("rec.a"));
		assertNull(nulls.get("rec.c"));
		assertEquals("[ {\"v\": \"7\"},{\"v\": \"-7\"} ]", nulls.get("tags"));
		assertNull(rows.get(2).get("tags"));
		rows.clear();
		// Starting at row 2000 leaves the last 500 rows, the first of them with id 2001.
		read(arrow, 2000, rows);
		assertEquals(500, rows.size());
		assertEquals("2001", rows.get(0).get("id"));
	}

	static ResultSet query(String props, String sql) throws Exception {
		// Other=ServiceRoot points the driver at the local server, and props adds each test's path
		// settings.
		return DriverManager.getConnection("jdbc:googlebigquery:ProjectId=p;OAuthAccessToken=t;InitiateOAuth=OFF;PollingInterval=0;"
			+ props + ";Other=ServiceRoot=" + root).createStatement().executeQuery(sql);
	}

	/** Parsed and passthrough alike, a result of more rows than StorageThreshold comes through the Storage API, a smaller one over REST. */
	@Test
	void storageThresholdChoosesThePath() throws Exception {
		// In both modes, limit 200 gives 200 rows, which is not more than StorageThreshold=200, so
		// there is no storage read. Limit 201 exceeds the threshold and adds one read, hence the
		// expected count of reads + limit - 200.
		for (String mode : new String[] { "QueryPassthrough=false", "QueryPassthrough=true" })
			for (int limit = 200; limit <= 201; limit++) {
				int reads = standin.BigQueryStandIn.storageReads, n = 0;
				ResultSet rs = query(mode + ";StorageThreshold=200", "SELECT id FROM ds.t WHERE id <= " + limit + " ORDER BY id");
				while (rs.next())
					assertEquals(++n, rs.getInt(1));
				assertEquals(limit, n);
				assertEquals(reads + limit - 200, standin.BigQueryStandIn.storageReads, mode);
			}
	}

	/** DATETIME through the Storage API, Avro and Arrow, reads as over REST. */
	@Test
	void datetimeReadsAsOverRest() throws Exception {
		for (String arrow : new String[] { "false", "true" }) {
			// StorageThreshold=0 sends even a one-row result through the Storage API, and the
			// DATETIME must come back with all six fractional digits.
			ResultSet rs = query("QueryPassthrough=true;StorageThreshold=0;UseArrowFormat=" + arrow, "SELECT DATETIME '2081-08-21 19:50:11.098695'");
			assertTrue(rs.next());
			assertEquals("2081-08-21 19:50:11.098695", rs.getString(1));
		}
	}

	/** TIME through the Storage API, Avro and Arrow, keeps the milliseconds that the path holds. */
	@Test
	void timeKeepsItsMilliseconds() throws Exception {
		for (String arrow : new String[] { "false", "true" }) {
			ResultSet rs = query("QueryPassthrough=true;StorageThreshold=0;UseArrowFormat=" + arrow, "SELECT TIME '13:14:15.123456', TIME '01:02:03.5'");
			assertTrue(rs.next());
			// The fractional part is cut to milliseconds: .123456 reads as .123 and .5 as .500.
			assertEquals("13:14:15.123", rs.getString(1));
			assertEquals("01:02:03.500", rs.getString(2));
		}
	}

	/** An array of records, whose Avro block gives its count negated and then its size, reads as over REST, and so does the column after it. */
	@Test
	void recordArraysReadAsOverRest() throws Exception {
		String sql = "SELECT [STRUCT(1 AS a, 'x' AS b), STRUCT(2 AS a, 'y' AS b)] AS items, 'after' AS z";
		int reads = standin.BigQueryStandIn.storageReads;
		// The first query forces REST with UseStorageAPI=false, and the second sends everything
		// through the Storage API. The counter rising by exactly one shows that only the second
		// query took that path.
		assertEquals(rows(query("QueryPassthrough=true;UseStorageAPI=false", sql)), rows(query("QueryPassthrough=true;StorageThreshold=0", sql)));
		assertEquals(reads + 1, standin.BigQueryStandIn.storageReads);
	}

	/** UnnestArrays=data through the Storage API, Avro and Arrow, gives the rows of the REST path: one per combination of array elements. */
	@Test
	void unnestedArraysReadAsOverRest() throws Exception {
		post("datasets/ds/tables", "{\"tableReference\":{\"tableId\":\"books\"},\"schema\":{\"fields\":[{\"name\":\"bid\",\"type\":\"INTEGER\"},"
			+ "{\"name\":\"info\",\"type\":\"RECORD\",\"fields\":[{\"name\":\"title\",\"type\":\"STRING\"}]},{\"name\":\"tags\",\"type\":\"STRING\",\"mode\":\"REPEATED\"},"
			+ "{\"name\":\"loans\",\"type\":\"RECORD\",\"mode\":\"REPEATED\",\"fields\":[{\"name\":\"who\",\"type\":\"STRING\"},{\"name\":\"days\",\"type\":\"INTEGER\"}]}]}}");
		post("queries", "{\"useLegacySql\":false,\"query\":\"INSERT INTO ds.books (bid, info, tags, loans) VALUES (1, STRUCT('Dune'), ['a', 'b'],"
			+ " [STRUCT('ann', 7), STRUCT('bo', 14)]), (2, STRUCT('Emma'), ['c'], [])\"}");
		String sql = "SELECT * FROM ds.books";
		// Unnesting multiplies rows: book 1 has 2 tags and 2 loans, giving 4 rows. Book 2's empty
		// loans array still gives one row, with nulls. The array and record columns themselves
		// read null, and their fields appear in dotted columns.
		List<String> rest = rows(query("UnnestArrays=data;UseStorageAPI=false", sql));
		assertEquals(List.of("bid|info|info.title|tags|loans|loans.who|loans.days", "1|null|Dune|a|null|ann|7", "1|null|Dune|a|null|bo|14",
			"1|null|Dune|b|null|ann|7", "1|null|Dune|b|null|bo|14", "2|null|Emma|c|null|null|null"), rest);
		for (String arrow : new String[] { "false", "true" }) {
			int reads = standin.BigQueryStandIn.storageReads;
			// With StorageThreshold=1, this result goes to the Storage API, as the counter rising
			// by one confirms for each format.
			assertEquals(rest, rows(query("UnnestArrays=data;StorageThreshold=1;UseArrowFormat=" + arrow, sql)), arrow);
			assertEquals(reads + 1, standin.BigQueryStandIn.storageReads);
		}
	}

	/** An unnested TIMESTAMP array over REST gives the rows of the Storage API: its elements are timestamps too. */
	@Test
	void unnestedTimestampArraysReadAsThroughTheStorageApi() throws Exception {
		post("datasets/ds/tables", "{\"tableReference\":{\"tableId\":\"stamps\"},\"schema\":{\"fields\":[{\"name\":\"id\",\"type\":\"INTEGER\"},"
			+ "{\"name\":\"v\",\"type\":\"TIMESTAMP\",\"mode\":\"REPEATED\"}]}}");
		post("queries", "{\"useLegacySql\":false,\"query\":\"INSERT INTO ds.stamps VALUES (1, [TIMESTAMP '2020-01-01 00:00:00',"
			+ " TIMESTAMP '2021-06-15 12:30:00.5']), (2, [])\"}");
		String sql = "SELECT id, v FROM ds.stamps";
		List<String> rest = rows(query("UnnestArrays=data;UseStorageAPI=false", sql));
		// The id 1 row with two timestamps gives two rows, each shown with a fractional part, and
		// id 2's empty array gives one row with null. Comparing with the Storage API result checks
		// that REST formats the elements as timestamps too.
		assertEquals(List.of("id|v", "1|2020-01-01 00:00:00.0", "1|2021-06-15 12:30:00.5", "2|null"), rest);
		assertEquals(rest, rows(query("UnnestArrays=data;StorageThreshold=1", sql)));
	}

	@Test
	void avroPagesGiveEveryRow() {
		check(false);
	}

	@Test
	void arrowPagesGiveTheSameRows() {
		check(true);
	}
}
