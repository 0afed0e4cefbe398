/*
 * Runs stored-procedure and named-operation statements through the JDBC driver, using
 * WithStandIn's url and its rows helper, which returns one column of a statement's rows. start()
 * creates schemas sp, sq and pt, tables in sp and sq, three rows in sp.t, and the procedure
 * sp.pick, which selects the sp.t rows with id from lo to hi. The named googlebigquery* operations
 * cover listing with page tokens, jobs, loads, table deletes and partitions. Procedure calls cover
 * CALL, EXEC with named and numbered arguments, and the JDBC call escape.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** EXEC / CALL of a stored procedure and of the named operations. */
class StoredProcedureTest extends WithStandIn {
	@BeforeAll
	static void start() throws Exception {
		sql("CREATE SCHEMA sp", "CREATE TABLE sp.t (id INT64, name STRING)", "CREATE TABLE sp.u (id INT64)", "CREATE SCHEMA sq", "CREATE SCHEMA pt",
				"CREATE TABLE sq.v (id INT64)", "CREATE TABLE sq.w (id INT64)", "INSERT INTO sp.t VALUES (1, 'a'), (2, 'b'), (3, 'c')",
				"CREATE PROCEDURE sp.pick(lo INT64, hi INT64) BEGIN SELECT id, name FROM sp.t WHERE id >= lo AND id <= hi ORDER BY id; END");
	}

	@Test
	void listOperationsPageByNextPageToken() throws Exception {
		// sp holds t and u. With MaxResults=1, the first page returns one table and a token, and
		// passing that token back gives the second page, u.
		List<String> tokens = rows(url, "EXEC googlebigqueryTablesList DatasetId='sp', MaxResults='1'", "List_NextPageToken");
		assertEquals(List.of("u"), rows(url, "EXEC googlebigqueryTablesList DatasetId='sp', MaxResults='1', PageToken='" + tokens.get(0) + "'",
				"tableReference_tableId"));
		assertTrue(rows(url, "EXEC googlebigqueryDatasetsList", "datasetReference_datasetId").contains("sp"));
		assertTrue(rows(url, "EXEC googlebigqueryProjectsList", "projectReference_projectId").contains("p1"));
	}

	@Test
	void jobsInsertGetCancelLoadAndTablesDelete() throws Exception {
		// The id returned by JobsInsert feeds JobsGet and JobsCancel. The job is already DONE, and
		// cancelling it still reports DONE.
		String job = rows(url, "EXEC googlebigqueryJobsInsert Query='SELECT 1'", "JobId").get(0);
		assertEquals(List.of("DONE"), rows(url, "EXEC googlebigqueryJobsGet JobId='" + job + "'", "status_state"));
		assertEquals(List.of("DONE"), rows(url, "EXEC googlebigqueryJobsCancel JobId='" + job + "'", "job_status_state"));
		// UploadData is a JSON row loaded into sq.v, which the following SELECT reads back as 7.
		// Deleting v then leaves w as the only table in sq.
		rows(url, "EXEC googlebigqueryJobsInsertLoad DatasetId='sq', TableId='v', UploadData='{\"id\": 7}'", "JobId");
		assertEquals(List.of("7"), rows(url, "SELECT id FROM sq.v", "id"));
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			s.execute("EXEC googlebigqueryTablesDelete DatasetId='sq', TableId='v'");
		}
		assertEquals(List.of("w"), rows(url, "EXEC googlebigqueryTablesList DatasetId='sq'", "tableReference_tableId"));
	}

	@Test
	void partitionsListAndValues() throws Exception {
		HttpClient http = HttpClient.newHttpClient();
		// The body template is written with single quotes, which replace turns into double quotes
		// before sending. Table r is range-partitioned on k from 0 to 100 in steps of 10, and
		// table d is partitioned by day.
		String f = "{'tableReference':{'tableId':'%s'},'schema':{'fields':[{'name':'k','type':'INTEGER'}]},%s}";
		for (String body : new String[] { String.format(f, "r", "'rangePartitioning':{'field':'k','range':{'start':'0','end':'100','interval':'10'}}"),
				String.format(f, "d", "'timePartitioning':{'type':'DAY'},'requirePartitionFilter':true") })
			http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/bigquery/v2/projects/p1/datasets/pt/tables"))
					.header("Authorization", "Bearer t").POST(HttpRequest.BodyPublishers.ofString(body.replace('\'', '"'))).build(),
					HttpResponse.BodyHandlers.ofString());
		// Time partitioning reports the pseudo column _PARTITIONTIME and range partitioning its
		// field k. RangeHigh is the end of the range, 100.
		assertEquals(List.of("DAY", "RANGE"), rows(url, "EXEC googlebigqueryPartitionsList DatasetId='pt'", "Kind"));
		assertEquals(List.of("_PARTITIONTIME", "k"), rows(url, "EXEC googlebigqueryPartitionsList DatasetId='pt'", "ColumnName"));
		assertEquals(List.of("100"), rows(url, "EXEC googlebigqueryPartitionsValues DatasetId='pt'", "RangeHigh"));
	}

	@Test
	void unmappedOperationIsRefused() {
		SQLException e = assertThrows(SQLException.class, () -> rows(url, "EXEC googlebigqueryNothing", "x"));
		assertTrue(e.getMessage().contains("The operation googlebigqueryNothing has not been mapped."), e.getMessage());
	}

	@Test
	void callWithPositionalArguments() throws Exception {
		// lo=2 and hi=3 select ids 2 and 3.
		assertEquals(List.of("b", "c"), rows(url, "CALL sp.pick(2, 3)", "name"));
	}

	@Test
	void execWithNamedAndNumberedArguments() throws Exception {
		// @hi is matched by name and @1 by position, which is the first parameter, lo. ids 1 to 2
		// therefore give a and b.
		assertEquals(List.of("a", "b"), rows(url, "EXEC sp.pick @hi = 2, @1 = 1", "name"));
	}

	@Test
	void callableStatementEscapeWithParameters() throws Exception {
		try (Connection c = DriverManager.getConnection(url); java.sql.CallableStatement s = c.prepareCall("{call sp.pick(?, ?)}")) {
			// With both bounds at 3, only id 3 is left.
			s.setInt(1, 3);
			s.setInt(2, 3);
			try (ResultSet rs = s.executeQuery()) {
				assertTrue(rs.next());
				assertEquals("c", rs.getString("name"));
				assertFalse(rs.next());
			}
		}
	}

	@Test
	void wrongArgumentNameIsRefused() {
		// @top matches no parameter of pick, and the message names the procedure in bracket form.
		SQLException e = assertThrows(SQLException.class, () -> rows(url, "EXEC sp.pick @lo = 1, @top = 2", "name"));
		assertTrue(e.getMessage().contains("EXEC parameter @top not accepted by [sp].[pick]"), e.getMessage());
	}

	@Test
	void testConnectionSucceedsAndFailsOnClosedPort() throws Exception {
		assertEquals(List.of("true"), rows(url, "EXEC TestConnection", "Success"));
		// Swapping the port for 1 aims the same URL at a closed port, where TestConnection must
		// raise SQLException.
		String closed = url.replaceAll("127.0.0.1:\\d+", "127.0.0.1:1");
		assertThrows(SQLException.class, () -> {
			try (Connection c = DriverManager.getConnection(closed); Statement s = c.createStatement()) {
				s.executeQuery("EXEC TestConnection");
			}
		});
	}
}
