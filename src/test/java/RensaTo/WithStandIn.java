package RensaTo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/** The test classes that run against the stand-in: a fresh one a class, at port, with the driver's URL to it in url. */
abstract class WithStandIn {
	static int port;
	static String url;

	@BeforeAll
	static void startStandIn() throws Exception {
		port = standin.BigQueryStandIn.start(0);
		url = "jdbc:googlebigquery:ProjectId=p1;OAuthAccessToken=t;InitiateOAuth=OFF;UseStorageAPI=false;PollingInterval=0;Other=ServiceRoot=http://127.0.0.1:" + port;
	}

	@AfterAll
	static void stopStandIn() {
		standin.BigQueryStandIn.stop();
	}

	/** Runs each statement through the driver at url as it is (QueryPassthrough). */
	static void sql(String... statements) throws SQLException {
		try (Connection c = DriverManager.getConnection(url + ";QueryPassthrough=true"); Statement s = c.createStatement()) {
			for (String q : statements)
				s.execute(q);
		}
	}

	/** The rows of the SQL run through the driver at the URL given (or on the statement given), as rows(ResultSet, ...) writes them. */
	static List<String> rows(String url, String sql, String... columns) throws SQLException {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			return rows(s, sql, columns);
		}
	}

	static List<String> rows(Statement s, String sql, String... columns) throws SQLException {
		try (ResultSet rs = s.executeQuery(sql)) {
			return rows(rs, columns);
		}
	}

	/** A row's values of the columns named, joined with "|", a line; with none named, every column's, after a line of their labels. */
	static List<String> rows(ResultSet rs, String... columns) throws SQLException {
		List<String> out = new ArrayList<>();
		ResultSetMetaData m = rs.getMetaData();
		String[] values = new String[columns.length > 0 ? columns.length : m.getColumnCount()];
		if (columns.length == 0) {
			for (int i = 0; i < values.length; i++)
				values[i] = m.getColumnLabel(i + 1);
			out.add(String.join("|", values));
		}
		while (rs.next()) {
			for (int i = 0; i < values.length; i++)
				values[i] = columns.length > 0 ? rs.getString(columns[i]) : rs.getString(i + 1);
			out.add(String.join("|", values));
		}
		return out;
	}
}
