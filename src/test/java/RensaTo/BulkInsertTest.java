package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Bulk statements through InsertManagerFactory as ResultFetcher runs them (no SQL parser yet):
 * rows staged in t#TEMP go to ds.t in each InsertMode; bulk UPDATE and DELETE merge them.
 */
class BulkInsertTest {
	static String url;
	Connection engine;
	Context context;
	OperationResult result = new OperationResult(null);
	Properties props;

	@BeforeAll
	static void start() throws Exception {
		url = "jdbc:googlebigquery:ProjectId=p1;OAuthAccessToken=t;InitiateOAuth=OFF;UseStorageAPI=false;UseLegacySQL=false;"
				+ "TempTableDataset=tmp;FixedTempTableName=t_stage;GCSBucket=b;PrimaryKeyIdentifiers=t=id;Other=ServiceRoot=http://127.0.0.1:"
				+ standin.BigQueryStandIn.start(0);
		try (java.sql.Connection c = DriverManager.getConnection(url + ";QueryPassthrough=true")) {
			c.createStatement().execute("CREATE SCHEMA ds");
		}
		url += ";DatasetId=ds";
	}

	@AfterAll
	static void stop() {
		standin.BigQueryStandIn.stop();
	}

	@BeforeEach
	void table() throws Exception {
		open("");
		sql("CREATE OR REPLACE TABLE ds.t (id INT64, name STRING)");
	}

	/** An engine connection with its one store of local tables, and a context as ResultFetcher has it. */
	void open(String settings) throws Exception {
		try (java.sql.Connection c = DriverManager.getConnection(url + settings)) {
			engine = new Connection(((DriverConnection) c).getInfo());
		}
		HashMap<String, Object> objects = new HashMap<>();
		objects.put("connection", engine);
		context = new Context(objects, props = new Properties(), null, result);
		GoogleBigQueryConfig.configure(context, props);
		props.set("TableId", "t");
		GoogleBigQueryAdoCore.setProjectDefaults(props, null, null);
	}

	/** Runs SQL on the service through the driver; the rows of a one-column result, joined with ";". */
	String sql(String text) throws java.sql.SQLException {
		try (java.sql.Connection c = DriverManager.getConnection(url + ";QueryPassthrough=true");
				java.sql.Statement s = c.createStatement()) {
			StringBuilder rows = new StringBuilder();
			if (s.execute(text))
				for (java.sql.ResultSet rs = s.getResultSet(); rs.next();)
					rows.append(rows.length() > 0 ? ";" : "").append(rs.getString(1));
			return rows.toString();
		}
	}

	/** Stages rows in t#TEMP and runs the statement with the action, as ResultFetcher does; the table's rows after. */
	String run(String settings, String action, ConnectionHandler statement, String... rows) throws Exception {
		open(settings);
		String[] names = rows[0].split(",");
		ColumnSchema[] columns = new ColumnSchema[names.length];
		for (int i = 0; i < names.length; i++) {
			Properties column = new Properties();
			column.set("ColumnName", names[i]);
			columns[i] = ColumnMeta.fromSchemaRow(column);
		}
		TableRef2 temp = new TableRef2("t#TEMP");
		engine.getBulkRows().createTableWithSchema(temp, columns);
		for (int i = 1; i < rows.length; i++)
			engine.getBulkRows().insertRow(temp, new Vector<>(Arrays.asList((Object[]) rows[i].split(","))));
		InsertManagerFactory imf = new InsertManagerFactory(context, props, engine,
				new Query("", statement, action.equals("Post") ? ParseMode.INSERT : null), null, props.get("InsertStrategy"));
		if (action.equals("Post"))
			imf.insert();
		else if (action.equals("Merge"))
			imf.merge();
		else
			imf.delete();
		return sql("SELECT CONCAT(id, ',', name) FROM ds.t ORDER BY id");
	}

	String insert(String mode, String... rows) throws Exception {
		SelectQuery select = new SelectQuery();
		select.addTable(new TableRef2("t#TEMP"));
		select.getItems().add(new StarColumn());
		return run(";InsertMode=" + mode, "Post", new InsertSelectStatement(new TableRef2(null, "ds", "t"), null, select), rows);
	}

	ArrayList<Vector> results() {
		return engine.getBulkRows().getRows(BulkRows.RESULT_TABLE);
	}

	@Test
	void streamingSplitsByBatchSizeAndReportsARejectedRow() throws Exception {
		assertEquals("1,a;2,b;3,c", insert("Streaming;StreamBatchSize=75", "id,name", "1,a", "2,b", "3,c"));
		assertEquals(2, results().size()); // 30 bytes a row: two rows, then one
		assertEquals("3", result.getOutput("@affectedrows"));
		sql("DELETE FROM ds.t WHERE true");
		assertEquals("", insert("Streaming", "id,name", "4,d", "x,e"));
		assertEquals("False", results().get(0).get(0));
		assertTrue(results().get(0).get(3).toString().startsWith("Row 1 was rejected"), results().toString());
	}

	@Test
	void dmlInsertsEveryRowInOneStatement() throws Exception {
		assertEquals("1,a;2,O'Brien", insert("DML", "name,id", "a,1", "O'Brien,2"));
		assertEquals("2", result.getOutput("@affectedrows"));
	}

	@Test
	void uploadWaitsForTheLoadJobWhenAsked() throws Exception {
		assertEquals("1,a;2,b", insert("Upload;WaitForBatchResults=true", "id,name", "1,a", "2,b"));
		assertEquals("True", results().get(0).get(0));
		assertTrue(results().get(0).get(5).toString().startsWith("job_"), results().toString());
	}

	@Test
	void gcsStagingLoadsFromTheUploadedObject() throws Exception {
		assertEquals("1,a", insert("GCSStaging;GCSBucketFolder=f", "id,name", "1,a"));
		assertEquals("True", results().get(0).get(0));
	}

	@Test
	void bulkUpdateMergesOnTheKeyAndDropsTheTempTable() throws Exception {
		sql("INSERT INTO ds.t VALUES (1, 'a'), (2, 'b'), (3, 'c')");
		ExpressionList<Column> set = new ExpressionList<>();
		set.add(new SimpleColumn("name", new LiteralExpression(LiteralType.STRING, "x")));
		assertEquals("1,a;2,B;3,C", run(";InsertMode=Upload", "Merge",
				new UpdateStatement(new TableRef2(null, "ds", "t#TEMP"), set, null), "id,name", "2,B", "3,C"));
		assertEquals("MERGE INTO `p1`.`ds`.`t` USING `p1`.`tmp_US`.`t_stage` ON `t`.`id` = `t_stage`.`id` "
				+ "WHEN MATCHED THEN UPDATE SET `name` = `t_stage`.`name`", props.get("Query"));
		assertEquals("2", props.get("@affectedrows"));
		assertThrows(java.sql.SQLException.class, () -> sql("SELECT id FROM tmp_US.t_stage"));
	}

	@Test
	void bulkDeleteRemovesTheRowsNamedAndUpdateNeedsAKey() throws Exception {
		sql("INSERT INTO ds.t VALUES (1, 'a'), (2, 'b'), (3, 'c')");
		assertEquals("2,b", run(";InsertMode=DML", "Delete", new DeleteStatement(new TableRef2(null, "ds", "t#TEMP"), null), "id", "1", "3"));
		DataException e = assertThrows(DataException.class, () -> run(";InsertMode=DML;PrimaryKeyIdentifiers=", "Merge",
				new UpdateStatement(new TableRef2(null, "ds", "t#TEMP"), new ExpressionList<>(), null), "id", "2"));
		assertTrue(e.getMessage().startsWith("Primary keys must be defined"), e.getMessage());
	}
}
