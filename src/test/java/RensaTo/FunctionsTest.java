package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.*;
import java.util.TimeZone;
import org.junit.jupiter.api.*;

/** The engine's SQL functions through the driver against the stand-in. */
class FunctionsTest extends WithStandIn {
	@BeforeAll
	static void start() throws Exception {
		sql("CREATE SCHEMA ds", "CREATE TABLE ds.d (id INT64, d DATE)",
				"INSERT INTO ds.d VALUES (1, DATE '2024-02-29'), (2, DATE '2024-03-01'), (3, DATE '2024-04-30'), (4, DATE '2024-05-01')");
	}

	@AfterAll
	static void stop() {
		DateTimeValue.clock = Clock.systemDefaultZone();
	}

	static String one(String sql) throws SQLException {
		try (Connection c = DriverManager.getConnection(url); ResultSet r = c.createStatement().executeQuery(sql)) {
			assertTrue(r.next());
			return r.getString(1);
		}
	}

	@Test
	void currentDate() throws Exception {
		assertEquals(LocalDate.now().toString(), one("SELECT CURRENT_DATE"));
		DateTimeValue.clock = Clock.fixed(Instant.parse("2024-05-17T10:00:00Z"), ZoneOffset.UTC);
		assertEquals("2024-05-17", ((DateTimeValue) new CurrentDateFunction().evaluate(null, new Object[0])).format("yyyy-MM-dd"));
		DataException e = assertThrows(DataException.class, () -> new CurrentDateFunction().evaluate(null, new Object[] { 1 }));
		assertEquals("The function CURRENT_DATE takes 0 argument(s), not 1.", e.getMessage());
	}

	@Test
	void bareCurrentDateOutsideTheSelectList() throws Exception {
		assertEquals("4", one("SELECT COUNT(*) FROM ds.d WHERE d < CURRENT_DATE HAVING MAX(d) < CURRENT_DATE ORDER BY CURRENT_DATE"));
	}

	@Test
	void extractAndInterval() throws Exception {
		assertEquals("3", one("SELECT EXTRACT(MONTH FROM DATE_ADD(d, INTERVAL 1 DAY)) FROM ds.d WHERE id = 1"));
	}

	@Test
	void sysUtcDateTimeIsUtcWhateverTheZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			String now = one("SELECT SYSUTCDATETIME() AS n");
			assertTrue(now.endsWith(" +0000"), now);
			LocalDateTime t = LocalDateTime.parse(now.substring(0, 19).replace(' ', 'T'));
			assertTrue(Math.abs(Duration.between(t, LocalDateTime.now(ZoneOffset.UTC)).getSeconds()) < 60, now);
			SQLException e = assertThrows(SQLException.class, () -> one("SELECT SYSUTCDATETIME(1)"));
			assertTrue(e.getMessage().contains("No parameters are accepted."), e.getMessage());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	void lastNMonthsKeepsWholeMonthsBeforeThisOne() throws Exception {
		DateTimeValue.clock = Clock.fixed(Instant.parse("2024-05-17T10:00:00Z"), ZoneOffset.UTC);
		try (Connection c = DriverManager.getConnection(url);
				ResultSet r = c.createStatement().executeQuery("SELECT id FROM ds.d WHERE d = LAST_N_MONTHS(2) ORDER BY id")) {
			assertTrue(r.next());
			assertEquals(2, r.getInt(1));
			assertTrue(r.next());
			assertEquals(3, r.getInt(1));
			assertFalse(r.next());
		}
		SQLException e = assertThrows(SQLException.class, () -> one("SELECT id FROM ds.d WHERE d = LAST_N_MONTHS()"));
		assertTrue(e.getMessage().contains("The function LAST_N_MONTHS takes 1 argument(s), not 0."), e.getMessage());
	}

	@Test
	void rowNumber() throws Exception {
		try (Connection c = DriverManager.getConnection(url);
				ResultSet r = c.createStatement().executeQuery("SELECT id, ROW_NUMBER() OVER (ORDER BY id DESC) AS n FROM ds.d ORDER BY n")) {
			for (int n = 1; n <= 4; n++) {
				assertTrue(r.next());
				assertEquals(n, r.getInt(2));
				assertEquals(5 - n, r.getInt(1));
			}
		}
	}
}
