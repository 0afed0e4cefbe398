package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.jupiter.api.*;

/** Parsed SELECTs through the driver against the stand-in. */
class ParsedSelectDriverTest {
	static String url;

	@BeforeAll
	static void start() throws Exception {
		url = "jdbc:googlebigquery:ProjectId=p1;OAuthAccessToken=t;InitiateOAuth=OFF;UseStorageAPI=false;PollingInterval=0;Other=ServiceRoot=http://127.0.0.1:"
				+ standin.BigQueryStandIn.start(0);
		try (Connection c = DriverManager.getConnection(url + ";QueryPassthrough=true"); Statement s = c.createStatement()) {
			s.execute("CREATE SCHEMA ds");
			s.execute("CREATE TABLE ds.t (id INT64, `full name` STRING, n INT64)");
			s.execute("INSERT INTO ds.t VALUES (1, 'x', 10), (2, 'y', 20), (3, 'x', 30)");
		}
	}

	@AfterAll
	static void stop() {
		standin.BigQueryStandIn.stop();
	}

	static String rows(String sql) throws Exception {
		StringBuilder b = new StringBuilder();
		try (Connection c = DriverManager.getConnection(url); ResultSet r = c.createStatement().executeQuery(sql)) {
			for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) b.append(r.getMetaData().getColumnLabel(i)).append(i < r.getMetaData().getColumnCount() ? "," : ";");
			while (r.next())
				for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) b.append(r.getString(i)).append(i < r.getMetaData().getColumnCount() ? "," : ";");
		}
		return b.toString();
	}

	@Test
	void namesWithSpacesComeBackUnderTheirNames() throws Exception {
		assertEquals("full name,n;x,30;", rows("SELECT `full name`, n FROM ds.t WHERE `full name` = 'x' ORDER BY n DESC LIMIT 1"));
		assertEquals("the id;2;", rows("SELECT id AS `the id` FROM ds.t WHERE `full name` = 'y'"));
	}

	@Test
	void aSecondColumnOfOneNameIsRenamed() throws Exception {
		assertEquals("id,id_1;1,2;2,3;", rows("SELECT t.id, u.id FROM ds.t t JOIN ds.t u ON t.id + 1 = u.id ORDER BY 1"));
	}
}
