/*
 * Runs JDBC batches through the driver against the server on the inherited url. Each test then
 * reads ds.t back with the inherited rows helper. batch() also keeps the engine connection's
 * BulkRows store, so a test can read the result rows of its last batch.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.BatchUpdateException;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * JDBC batches: the rows of a PreparedStatement batch go to ds.t through its t#TEMP store in each
 * InsertMode; a batch UPDATE or DELETE merges them on the key; t#TEMP rows move with INSERT ... SELECT.
 */
class BulkInsertTest extends WithStandIn {
	/**
	 * Set by each batch() call from the connection that ran it, so results() reads the rows of the
	 * most recent batch.
	 */
	BulkRows store;

	@BeforeAll
	static void start() throws Exception {
		// The settings are appended to the shared url; the schema is created before DatasetId=ds
		// is added, so CREATE SCHEMA runs with no default dataset.
		url += ";UseLegacySQL=false;TempTableDataset=tmp;FixedTempTableName=t_stage;GCSBucket=b;PrimaryKeyIdentifiers=t=id";
		sql("CREATE SCHEMA ds");
		url += ";DatasetId=ds";
	}

	@BeforeEach
	void table() throws Exception {
		// Each test starts from an empty ds.t with an INT64 id and a STRING name.
		sql("CREATE OR REPLACE TABLE ds.t (id INT64, name STRING)");
	}

	/** Runs a batch of the statement, a row of comma-separated values an entry; the table's rows after. */
	String batch(String settings, String text, String... rows) throws Exception {
		try (java.sql.Connection c = DriverManager.getConnection(url + settings); PreparedStatement ps = c.prepareStatement(text)) {
			store = ((DriverConnection) c).getEngineConnection().getBulkRows();
			for (String row : rows) {
				// Values are split on commas and all bound as strings in order, so a value can't
				// contain a comma; "x" in the INT64 position is how the rejection test makes a bad
				// row.
				String[] values = row.split(",");
				for (int i = 0; i < values.length; i++)
					ps.setString(i + 1, values[i]);
				ps.addBatch();
			}
			int[] counts = ps.executeBatch();
			// One update count per row is expected even when the rows are sent together.
			assertEquals(rows.length, counts.length);
		}
		// Rows are read back ordered by id, each as id,name, joined by ";".
		return String.join(";", rows(url, "SELECT CONCAT(id, ',', name) AS r FROM ds.t ORDER BY id", "r"));
	}

	String insert(String mode, String... rows) throws Exception {
		return batch(";InsertMode=" + mode, "INSERT INTO ds.t (id, name) VALUES (?, ?)", rows);
	}

	ArrayList<Vector> results() {
		return store.getRows(BulkRows.RESULT_TABLE);
	}

	@Test
	void streamingSplitsByBatchSizeAndReportsARejectedRow() throws Exception {
		assertEquals("1,a;2,b;3,c", insert("Streaming;StreamBatchSize=75", "1,a", "2,b", "3,c"));
		// With StreamBatchSize=75, two rows take 60 bytes and three would take 90, so the third
		// row goes into its own request.
		assertEquals(2, results().size()); // 30 bytes a row: two rows, then one
		sql("DELETE FROM ds.t WHERE true");
		BatchUpdateException e = assertThrows(BatchUpdateException.class, () -> insert("Streaming", "4,d", "x,e"));
		// Rows are numbered from 0, so "Row 1" is "x,e"; every count is EXECUTE_FAILED and the
		// table stays empty, so none of the batch is kept.
		assertTrue(e.getMessage().startsWith("Row 1 was rejected"), e.getMessage());
		assertArrayEquals(new int[] { Statement.EXECUTE_FAILED, Statement.EXECUTE_FAILED }, e.getUpdateCounts());
		assertEquals(List.of(), rows(url, "SELECT id FROM ds.t", "id"));
	}

	@Test
	void dmlInsertsEveryRowInOneStatement() throws Exception {
		// The statement lists name before id, so "a,1" binds name a and id 1; the quote in O'Brien
		// must survive into the single DML statement.
		assertEquals("1,a;2,O'Brien", batch(";InsertMode=DML", "INSERT INTO ds.t (name, id) VALUES (?, ?)", "a,1", "O'Brien,2"));
		// The fifth column of the result row holds the affected row count, 2 for both rows.
		assertEquals("2", results().get(0).get(4));
	}

	@Test
	void uploadWaitsForTheLoadJobWhenAsked() throws Exception {
		assertEquals("1,a;2,b", insert("Upload;WaitForBatchResults=true", "1,a", "2,b"));
		// With WaitForBatchResults the first column reads True and the sixth holds the load job
		// id.
		assertEquals("True", results().get(0).get(0));
		assertTrue(results().get(0).get(5).toString().startsWith("job_"), results().toString());
	}

	@Test
	void gcsStagingLoadsFromTheUploadedObject() throws Exception {
		// Staging uses GCSBucket=b from the shared url and the folder given here.
		assertEquals("1,a", insert("GCSStaging;GCSBucketFolder=f", "1,a"));
		assertEquals("True", results().get(0).get(0));
	}

	@Test
	void tempTableRowsMoveWithInsertSelect() throws Exception {
		try (java.sql.Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			s.addBatch("INSERT INTO t#TEMP (id, name) VALUES (1, 'a'), (2, 'b')");
			s.addBatch("INSERT INTO t#TEMP (name, id) VALUES ('c', 3)");
			s.addBatch("INSERT INTO t#TEMP VALUES (4, 'd')");
			// The counts are per statement: 2 for the two-row VALUES and 1 for each of the others;
			// the last insert has no column list and follows the table's column order.
			assertArrayEquals(new int[] { 2, 1, 1 }, s.executeBatch());
			assertEquals(4, s.executeUpdate("INSERT INTO ds.t SELECT * FROM t#TEMP"));
		}
		assertEquals(List.of("1|a", "2|b", "3|c", "4|d"), rows(url, "SELECT id, name FROM ds.t ORDER BY id", "id", "name"));
	}

	@Test
	void stagedRowsAreUsedOnce() throws Exception {
		try (java.sql.Connection c = DriverManager.getConnection(url + ";InsertMode=DML"); Statement s = c.createStatement()) {
			s.executeUpdate("INSERT INTO t#TEMP (id, name) VALUES (1, 'a')");
			// Each INSERT ... SELECT takes only the rows staged since the one before, so the
			// second one copies just ids 2 and 3.
			s.executeUpdate("INSERT INTO ds.t SELECT * FROM t#TEMP");
			s.executeUpdate("INSERT INTO t#TEMP (id, name) VALUES (2, 'b'), (3, 'c')");
			s.executeUpdate("INSERT INTO ds.t SELECT * FROM t#TEMP");
			s.executeUpdate("INSERT INTO t#TEMP (id, name) VALUES (1, 'x')");
			// The UPDATE and DELETE on ds.t#TEMP apply the row staged just before each of them,
			// matched on id: id 1 gets name x from the staged row rather than NULL from SET, and
			// id 2 is deleted.
			s.executeUpdate("UPDATE ds.t#TEMP SET name = NULL");
			s.executeUpdate("INSERT INTO t#TEMP (id, name) VALUES (2, 'b')");
			s.executeUpdate("DELETE FROM ds.t#TEMP");
		}
		assertEquals(List.of("1|x", "3|c"), rows(url, "SELECT id, name FROM ds.t ORDER BY id", "id", "name"));
	}

	@Test
	void batchUpdateMergesOnTheKeyAndDropsTheTempTable() throws Exception {
		sql("INSERT INTO ds.t VALUES (1, 'a'), (2, 'b'), (3, 'c')");
		// "B,2" binds name B and id 2; the update matches on id from PrimaryKeyIdentifiers=t=id,
		// so only rows 2 and 3 change.
		assertEquals("1,a;2,B;3,C", batch(";InsertMode=Upload", "UPDATE ds.t SET name = ? WHERE id = ?", "B,2", "C,3"));
		assertEquals("UPDATED 2", results().get(0).get(3) + " " + results().get(0).get(4));
		// The job id in the result row is looked up to get the query that actually ran.
		try (java.sql.Connection c = DriverManager.getConnection(url);
				java.sql.ResultSet rs = c.createStatement().executeQuery("EXEC googlebigqueryJobsGet JobId='" + results().get(0).get(5) + "'")) {
			assertTrue(rs.next());
			// The expected query is a MERGE from the fixed stage table t_stage in dataset tmp_US,
			// updating name on rows whose id matches.
			assertEquals("MERGE INTO `p1`.`ds`.`t` USING `p1`.`tmp_US`.`t_stage` ON `t`.`id` = `t_stage`.`id` "
					+ "WHEN MATCHED THEN UPDATE SET `name` = `t_stage`.`name`", rs.getString("configuration_query_query"));
		}
		// The stage table no longer exists once the batch is done.
		assertThrows(java.sql.SQLException.class, () -> sql("SELECT id FROM tmp_US.t_stage"));
	}

	@Test
	void batchDeleteRemovesTheRowsNamedAndUpdateNeedsAKey() throws Exception {
		sql("INSERT INTO ds.t VALUES (1, 'a'), (2, 'b'), (3, 'c')");
		assertEquals("2,b", batch(";InsertMode=DML", "DELETE FROM ds.t WHERE id = ?", "1", "3"));
		// An empty PrimaryKeyIdentifiers gives ds.t no key, so the batch UPDATE can't be merged
		// and fails with this message.
		BatchUpdateException e = assertThrows(BatchUpdateException.class,
				() -> batch(";InsertMode=DML;PrimaryKeyIdentifiers=", "UPDATE ds.t SET name = ? WHERE id = ?", "x,2"));
		assertTrue(e.getMessage().startsWith("Primary keys must be defined"), e.getMessage());
	}
}
