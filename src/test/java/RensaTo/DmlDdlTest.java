package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** INSERT, UPDATE, DELETE, MERGE and table DDL through the parsed path, against the stand-in. */
class DmlDdlTest extends WithStandIn {
	@BeforeAll
	static void start() throws Exception {
		sql("CREATE SCHEMA dd", "CREATE TABLE dd.t (id INT64, name STRING, ok BOOL)");
		url += ";DatasetId=dd";
	}

	@Test
	void insertUpdateDeleteReportTheirRowCounts() throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			assertEquals(2, s.executeUpdate("INSERT INTO dd.t (id, name, ok) VALUES (1, 'a', 'true'), ('2', 'b', false)"));
			assertEquals(1, s.executeUpdate("UPDATE dd.t SET name = 'c' WHERE id = 2"));
			assertEquals(List.of("id|name|ok", "1|a|true", "2|c|false"), rows(s, "SELECT id, name, ok FROM dd.t ORDER BY id"));
			try (java.sql.PreparedStatement p = c.prepareStatement("DELETE FROM dd.t WHERE id = ?")) {
				p.setInt(1, 1);
				assertEquals(1, p.executeUpdate());
			}
			assertEquals(List.of("id|name|ok", "2|c|false"), rows(s, "SELECT id, name, ok FROM dd.t ORDER BY id"));
			assertEquals(1, s.executeUpdate("INSERT INTO dd.t (id, name, ok) SELECT id + 10, name, ok FROM dd.t WHERE id = 2"));
			// AllowUpdatesWithoutKey is on: an UPDATE without WHERE changes every row
			assertEquals(2, s.executeUpdate("UPDATE dd.t SET ok = 'true'"));
			assertEquals(List.of("id|name|ok", "2|c|true", "12|c|true"), rows(s, "SELECT id, name, ok FROM dd.t ORDER BY id"));
		}
	}

	@Test
	void bytesAreStoredAsTheBytesGiven() throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE dd.bin (id INT64, bz BYTES)");
			s.executeUpdate("INSERT INTO dd.bin (id, bz) VALUES (1, 'Af8=')");
			try (java.sql.PreparedStatement p = c.prepareStatement("INSERT INTO dd.bin (id, bz) VALUES (2, ?)")) {
				p.setBytes(1, new byte[] { 7, 8, 9 });
				p.executeUpdate();
			}
			assertEquals(List.of("1|Af8=", "2|BwgJ"), rows(s, "SELECT id, TO_BASE64(bz) AS b FROM dd.bin ORDER BY id", "id", "b"));
			try (ResultSet rs = s.executeQuery("SELECT bz FROM dd.bin WHERE id = 2")) {
				assertTrue(rs.next());
				assertArrayEquals(new byte[] { 7, 8, 9 }, rs.getBytes(1));
			}
		}
	}

	@Test
	void aLegacyInsertOfValuesStreamsItsRows() throws Exception {
		sql("CREATE TABLE dd.leg (id INT64, name STRING)");
		try (Connection c = DriverManager.getConnection(url + ";UseLegacySQL=true"); Statement s = c.createStatement()) {
			assertEquals(1, s.executeUpdate("INSERT INTO dd.leg (id, name) VALUES (50, 'Lab')"));
		}
		assertEquals(List.of("50|Lab"), rows(url, "SELECT id, name FROM dd.leg", "id", "name"));
	}

	@Test
	void aRefusedWriteFailsWithTheServiceMessage() throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			java.sql.SQLException e = assertThrows(java.sql.SQLException.class, () -> s.executeUpdate("INSERT INTO dd.t (id) VALUES ('x')"));
			assertTrue(e.getMessage().startsWith("400:"), e.getMessage());
		}
	}

	@Test
	void aTextParameterForANumericColumnStaysAValue() throws Exception {
		try (Connection c = DriverManager.getConnection(url); java.sql.PreparedStatement p = c.prepareStatement("INSERT INTO dd.t (id, name) VALUES (?, 'p')")) {
			p.setString(1, "7, 'injected'), (8");
			assertThrows(java.sql.SQLException.class, p::executeUpdate);
		}
	}

	@Test
	void createAlterAndDropTable() throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE dd.k (id INT, price NUMERIC(10, 2))");
			s.execute("ALTER TABLE dd.k ADD COLUMN note VARCHAR(20)");
			s.executeUpdate("INSERT INTO dd.k VALUES (1, '2.50', 'x')");
			s.execute("ALTER TABLE dd.k RENAME TO k2");
			assertEquals(List.of("id|price|note", "1|2.5|x"), rows(s, "SELECT id, price, note FROM dd.k2"));
			s.execute("DROP TABLE dd.k2");
			assertThrows(java.sql.SQLException.class, () -> rows(s, "SELECT id FROM dd.k2"));
			s.execute("DROP TABLE IF EXISTS dd.k2");
		}
	}

	@Test
	void mergeAndUpsert() throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE dd.m (id INT64, name STRING)");
			s.execute("CREATE TABLE dd.src (id INT64, name STRING)");
			s.executeUpdate("INSERT INTO dd.m VALUES (1, 'a'), (2, 'b')");
			s.executeUpdate("INSERT INTO dd.src VALUES (2, 'z')");
			assertEquals(1, s.executeUpdate("MERGE INTO dd.m t USING dd.src s ON t.id = s.id WHEN MATCHED THEN UPDATE SET name = s.name"));
			assertEquals(List.of("id|name", "1|a", "2|z"), rows(s, "SELECT id, name FROM dd.m ORDER BY id"));
			assertEquals(1, s.executeUpdate("UPSERT INTO dd.m SET id = '2', name = 'y'"));
			assertEquals(1, s.executeUpdate("UPSERT INTO dd.m SET id = 3, name = 'n'"));
			assertEquals(List.of("id|name", "1|a", "2|y", "3|n"), rows(s, "SELECT id, name FROM dd.m ORDER BY id"));
		}
	}

	@Test
	void createSchemaWritesTheTablesColumns(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE dd.sch (id INT64, label STRING)");
			try (ResultSet rs = s.executeQuery("EXEC CreateSchema TableName = 'sch', Location = '" + dir + "'")) {
				assertTrue(rs.next());
				assertEquals("1", rs.getString("AffectedTables"));
			}
			String rsd = new String(java.nio.file.Files.readAllBytes(dir.resolve("sch.rsd")), "UTF-8");
			assertTrue(rsd.contains("<attr name=\"id\" xs:type=\"integer\""), rsd);
			assertTrue(rsd.contains("<attr name=\"label\" xs:type=\"string\""), rsd);
			java.sql.SQLException e = assertThrows(java.sql.SQLException.class,
					() -> s.execute("EXEC CreateSchema TableName = 'sch', Location = '" + dir + "'"));
			assertTrue(e.getMessage().contains("file exists"), e.getMessage());
		}
	}
}
