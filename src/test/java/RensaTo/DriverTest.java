package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The driver as sqlline uses it, against the stand-in: SQL sent as it is (QueryPassthrough) and parsed. */
class DriverTest extends WithStandIn {
	@BeforeAll
	static void start() throws Exception {
		sql("CREATE SCHEMA ds", "CREATE TABLE ds.t (id INT64, name STRING, at TIMESTAMP, tags ARRAY<STRING>)",
				"INSERT INTO ds.t VALUES (1, 'a', TIMESTAMP '2024-01-02 03:04:05.5', ['x', 'y']), (2, NULL, NULL, [])",
				"CREATE TABLE ds.s (id INT64, `full name` STRING, n INT64)", "INSERT INTO ds.s VALUES (1, 'x', 10), (2, 'y', 20), (3, 'x', 30)");
		url += ";QueryPassthrough=true;DatasetId=ds";
	}

	@Test
	void selectReturnsTypedRowsWithNullTimestampAndRepeated() throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT id, name, at, tags FROM ds.t WHERE id <= 2 ORDER BY id")) {
			assertEquals(4, rs.getMetaData().getColumnCount());
			assertTrue(rs.next());
			assertEquals(1L, rs.getLong(1));
			assertEquals("a", rs.getString("name"));
			assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.5").toLocalDateTime(), rs.getTimestamp(3).toLocalDateTime());
			assertEquals("[{\"v\":\"x\"},{\"v\":\"y\"}]", rs.getString(4).replace(" ", ""));
			assertTrue(rs.next());
			assertNull(rs.getString(2));
			assertTrue(rs.wasNull());
			assertNull(rs.getTimestamp(3));
			assertFalse(rs.next());
		}
	}

	@Test
	void timestampsBefore1970KeepTheirFractions() throws Exception {
		assertEquals(List.of("a|b", "1969-12-31 23:59:58.5|1969-12-31 23:59:59.75"),
				rows(url, "SELECT TIMESTAMP '1969-12-31 23:59:58.5' AS a, TIMESTAMP '1969-12-31 23:59:59.75' AS b"));
	}

	@Test
	void timesKeepTheirFractions() throws Exception {
		assertEquals(List.of("a|b", "13:14:15.123456|01:02:03.5"), rows(url, "SELECT TIME '13:14:15.123456' AS a, TIME '01:02:03.5' AS b"));
	}

	/** A BillingProjectId apart from ProjectId bills the query; its unqualified tables stay in DatasetId of ProjectId. */
	@Test
	void aBillingProjectKeepsTheDefaultDatasetInTheDataProject() throws Exception {
		assertEquals(List.of("n", "10"), rows(url + ";BillingProjectId=billing", "SELECT n FROM s WHERE id = 1"));
	}

	/** BillingProjectId alone is also the project of the tables, as the parser reads them. */
	@Test
	void aBillingProjectAloneIsTheDataProject() throws Exception {
		assertEquals(List.of("id", "1"), rows(parsed().replace(":ProjectId=", ":BillingProjectId="), "SELECT id FROM ds.t WHERE id = 1"));
	}

	/** With BillingProjectId alone, CREATE TABLE and DROP TABLE make and drop the table in that project. */
	@Test
	void aBillingProjectAloneCreatesAndDropsTables() throws Exception {
		try (Connection c = DriverManager.getConnection(parsed().replace(":ProjectId=", ":BillingProjectId="))) {
			c.createStatement().execute("CREATE TABLE ds.made (k INT64)");
			assertEquals(List.of("k"), rows(c.createStatement(), "SELECT k FROM ds.made"));
			c.createStatement().execute("DROP TABLE ds.made");
			assertThrows(SQLException.class, () -> rows(c.createStatement(), "SELECT k FROM ds.made"));
		}
	}

	@Test
	void maximumBillingTierGoesWithTheQueryJob() throws Exception {
		assertEquals(List.of("3"), rows(parsed() + ";MaximumBillingTier=3", "EXEC googlebigqueryJobsInsert Query='SELECT 1'", "configuration_query_maximumBillingTier"));
	}

	/** A setting not given has its property table's default, a String one too: TempTableDataset names the dataset a bulk UPDATE stages in. */
	@Test
	void unsetSettingsHaveTheirTableDefaults() throws Exception {
		try (Connection c = DriverManager.getConnection(parsed() + ";InsertMode=DML;PrimaryKeyIdentifiers=s=id"); Statement s = c.createStatement()) {
			s.executeUpdate("INSERT INTO s#TEMP (id, n) VALUES (1, 10)");
			s.executeUpdate("UPDATE ds.s#TEMP SET n = NULL");
		}
		assertTrue(rows(parsed(), "EXEC googlebigqueryDatasetsList", "datasetReference_datasetId").contains("_NorthwindTempTableDataset_US"));
	}

	@Test
	void theAuditTableHoldsTheLastJobsOfTheConnection() throws Exception {
		try (Connection c = DriverManager.getConnection(parsed() + ";AuditMode=all;AuditLimit=2"); Statement s = c.createStatement()) {
			for (int id = 1; id <= 3; id++)
				rows(s, "SELECT n FROM ds.s WHERE id = " + id, "n");
			assertEquals(List.of("SELECT n FROM ds.s WHERE id = 2|p1|US", "SELECT n FROM ds.s WHERE id = 3|p1|US"),
					rows(s, "SELECT * FROM AuditJobs", "Query", "ProjectId", "Location"));
		}
	}

	@Test
	void theLogGivesTheStatementsSql(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("log.txt");
		rows(parsed() + ";Verbosity=3;Logfile=" + log, "SELECT n FROM ds.s WHERE id = 1");
		assertTrue(Files.readString(log).contains("Normalized input query: [SELECT n FROM ds.s WHERE id = 1]."), Files.readString(log));
	}

	@Test
	void aCancelWithNothingRunningCancelsNothing() throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			s.cancel();
			assertEquals(List.of("1"), rows(s, "SELECT id FROM ds.t WHERE id = 1", "id"));
		}
	}

	@Test
	void pagesOfOneRowStillGiveEveryRow() throws Exception {
		try (Connection c = DriverManager.getConnection(url + ";PageSize=1"); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT id FROM ds.t WHERE id <= 2 ORDER BY id")) {
			int n = 0;
			while (rs.next())
				assertEquals(++n, rs.getInt(1));
			assertEquals(2, n);
		}
	}

	@Test
	void insertIsSeenByALaterSelectAndServiceErrorsKeepTheirCode() throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			assertFalse(s.execute("INSERT INTO ds.t (id, name) VALUES (3, 'c')"));
			try (ResultSet rs = s.executeQuery("SELECT name FROM ds.t WHERE id = 3")) {
				assertTrue(rs.next());
				assertEquals("c", rs.getString(1));
			}
			SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT nope FROM ds.t"));
			assertTrue(e.getMessage().contains("invalidQuery:Column \"nope\" not found"), e.getMessage());
		}
	}

	@Test
	void parsedStatementsGiveTheRowsOfTheSameSqlRunDirectly() throws Exception {
		for (String sql : new String[] { "SELECT id, name FROM ds.t WHERE id <= 2 AND (name IS NULL OR name LIKE 'a%') ORDER BY id DESC LIMIT 5",
				"SELECT a.id, b.name FROM ds.t a JOIN ds.t b ON a.id = b.id WHERE a.id IN (1, 2) ORDER BY a.id",
				"SELECT COUNT(DISTINCT id) AS n, MAX(id) AS m FROM ds.t WHERE id <= 2 HAVING COUNT(*) > 0",
				"SELECT `full name`, COUNT(*) FROM ds.s WHERE id > 1 GROUP BY `full name` ORDER BY 1" })
			assertEquals(rows(url, sql), rows(parsed(), sql), sql);
	}

	/** The URL of parsed statements. */
	static String parsed() {
		return url.replace("QueryPassthrough=true", "QueryPassthrough=false");
	}

	/** The column labels, then the rows, of a parsed SELECT. */
	static List<String> labelledRows(String sql) throws SQLException {
		return rows(parsed(), sql);
	}

	@Test
	void namesWithSpacesComeBackUnderTheirNames() throws Exception {
		assertEquals(List.of("full name|n", "x|30"), labelledRows("SELECT `full name`, n FROM ds.s WHERE `full name` = 'x' ORDER BY n DESC LIMIT 1"));
		assertEquals(List.of("the id", "2"), labelledRows("SELECT id AS `the id` FROM ds.s WHERE `full name` = 'y'"));
	}

	@Test
	void aSecondColumnOfOneNameIsRenamed() throws Exception {
		assertEquals(List.of("id|id_1", "1|2", "2|3"), labelledRows("SELECT t.id, u.id FROM ds.s t JOIN ds.s u ON t.id + 1 = u.id ORDER BY 1"));
	}

	@Test
	void badSettingsAreRefusedWithTheDriversMessages() {
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url + ";InsertMode=Fast"));
		assertEquals("Invalid value [fast] for InsertMode, must be one of: Streaming,DML,Batch", e.getMessage());
		e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url + ";UnnestArrays=All"));
		assertEquals("UnnestArrays must be one of: None, Data or Metadata.", e.getMessage());
		e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url + ";BigQueryOptions=bad"));
		assertEquals("Invalid Option specified: bad", e.getMessage());
		assertDoesNotThrow(() -> DriverManager.getConnection(url + ";BigQueryOptions=gbqoA=1").close());
	}

	@Test
	void propertyInfoListsTheDriversProperties() throws Exception {
		DriverPropertyInfo[] info = DriverManager.getDriver(url).getPropertyInfo(url, null);
		DriverPropertyInfo auth = Arrays.stream(info).filter(p -> p.name.equals("AuthScheme")).findFirst().orElseThrow();
		assertEquals("Auto", auth.value);
		assertEquals(Arrays.asList("Auto", "OAuth", "OAuthJWT", "GCPInstanceAccount"), Arrays.asList(auth.choices));
		assertEquals("p1", Arrays.stream(info).filter(p -> p.name.equals("ProjectId")).findFirst().orElseThrow().value);
	}
}
