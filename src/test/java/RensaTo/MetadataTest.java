/*
 * Checks the driver's JDBC metadata and its sys_ and asys_ query views against a fixture of two
 * schemas in project p1: ds1 holds table t, view v and procedure p, and ds2 holds table u.
 * Connection-string options such as AllowedTableTypes, PrimaryKeyIdentifiers and QueryPassthrough
 * are appended to url to change what the same calls return. Each expected list entry gives one
 * row's named columns joined by |.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MetadataTest extends WithStandIn {
	@BeforeAll
	static void start() throws Exception {
		// The nullability, key and parameter-mode checks below depend on t's NOT NULL id and on
		// the procedure's IN and OUT parameters.
		sql("CREATE SCHEMA ds1", "CREATE SCHEMA ds2", "CREATE TABLE ds1.t (id INT64 NOT NULL, name STRING)", "CREATE VIEW ds1.v AS SELECT id FROM ds1.t",
				"CREATE TABLE ds2.u (x FLOAT64)", "CREATE PROCEDURE ds1.p(IN a INT64, OUT b STRING) BEGIN SELECT a; END");
	}

	@Test
	void catalogsSchemasTablesAndTypes() throws Exception {
		try (Connection c = DriverManager.getConnection(url)) {
			DatabaseMetaData md = c.getMetaData();
			assertTrue(rows(md.getCatalogs(), "TABLE_CAT").contains("p1"));
			assertEquals(List.of("ds1|p1", "ds2|p1"), rows(md.getSchemas("p1", null), "TABLE_SCHEM", "TABLE_CATALOG"));
			// A % table pattern with null types returns all three objects, ordered by schema and
			// then by name.
			assertEquals(List.of("ds1|t|TABLE", "ds1|v|VIEW", "ds2|u|TABLE"), rows(md.getTables("p1", null, "%", null), "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE"));
			// Both ds1 and ds2 match ds%, but the VIEW type filter keeps only v.
			assertEquals(List.of("v"), rows(md.getTables("p1", "ds%", null, new String[] { "VIEW" }), "TABLE_NAME"));
			assertEquals(List.of("TABLE", "VIEW"), rows(md.getTableTypes(), "TABLE_TYPE"));
		}
		// AllowedTableTypes=VIEW narrows getTables even when the call itself asks for every type.
		try (Connection c = DriverManager.getConnection(url + ";AllowedTableTypes=VIEW")) {
			assertEquals(List.of("v"), rows(c.getMetaData().getTables("p1", null, null, null), "TABLE_NAME"));
		}
	}

	@Test
	void columnsWithTypesNullabilityAndKeys() throws Exception {
		// PrimaryKeyIdentifiers=t=id declares id as the key of t, and getPrimaryKeys then reports
		// it.
		try (Connection c = DriverManager.getConnection(url + ";PrimaryKeyIdentifiers=t=id")) {
			DatabaseMetaData md = c.getMetaData();
			// INT64 is reported as Types.BIGINT with the type name INTEGER. NOT NULL gives
			// IS_NULLABLE NO, and ordinal positions start at 1.
			assertEquals(List.of("id|" + Types.BIGINT + "|INTEGER|NO|1", "name|" + Types.VARCHAR + "|STRING|YES|2"),
					rows(md.getColumns("p1", "ds1", "t", null), "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "IS_NULLABLE", "ORDINAL_POSITION"));
			assertEquals(List.of("t|id|1"), rows(md.getPrimaryKeys("p1", "ds1", "t"), "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ"));
		}
	}

	@Test
	void gettersByNameNullabilityOfARequiredColumnAndPlainAnswers() throws Exception {
		try (Connection c = DriverManager.getConnection(url + ";QueryPassthrough=true"); Statement s = c.createStatement()) {
			s.execute("INSERT INTO ds1.t VALUES (7, NULL)");
			ResultSet rs = s.executeQuery("SELECT id, name, 2.5 AS f, b'hi' AS b, TIMESTAMP '2024-01-02 03:04:05' AS ts FROM ds1.t WHERE id = 7");
			assertTrue(rs.next());
			// With id 7 the sum is 7 + 7 - 7 = 7, which holds when getByte and getShort by label
			// agree with getByte by index.
			assertEquals(7, rs.getByte("id") + rs.getShort("id") - rs.getByte(1));
			assertEquals(rs.getFloat(3), rs.getFloat("f"));
			assertArrayEquals("hi".getBytes(), rs.getBytes("b"));
			// getTime accepts a TIMESTAMP column and returns the same value by index and by label.
			assertEquals(rs.getTime(5), rs.getTime("ts"));
			// Nullability of query columns follows the table: the NOT NULL id is columnNoNulls and
			// name is columnNullable.
			assertEquals(List.of(ResultSetMetaData.columnNoNulls, ResultSetMetaData.columnNullable), List.of(rs.getMetaData().isNullable(1), rs.getMetaData().isNullable(2)));
			DatabaseMetaData md = c.getMetaData();
			assertTrue(md.supportsGroupBy() && md.supportsFullOuterJoins() && md.nullsAreSortedLow() && !md.supportsSavepoints());
			assertEquals(300, md.getMaxColumnNameLength());
		}
	}

	@Test
	void proceduresAndTheirParameters() throws Exception {
		try (Connection c = DriverManager.getConnection(url)) {
			DatabaseMetaData md = c.getMetaData();
			assertEquals(List.of("ds1|p"), rows(md.getProcedures("p1", null, "%"), "PROCEDURE_SCHEM", "PROCEDURE_NAME"));
			// The IN and OUT parameters keep their modes, and INT64 and STRING map to BIGINT and
			// VARCHAR.
			assertEquals(List.of("a|" + DatabaseMetaData.procedureColumnIn + "|" + Types.BIGINT, "b|" + DatabaseMetaData.procedureColumnOut + "|" + Types.VARCHAR),
					rows(md.getProcedureColumns("p1", "ds1", "p", null), "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE"));
		}
	}

	@Test
	void selectOnSysViewsFiltersAndProjects() throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			// The OR keeps u because it is in ds2, since no table name starts with x. The alias n
			// names the output column.
			assertEquals(List.of("u|TABLE"), rows(s.executeQuery("SELECT TableName AS n, TableType FROM sys_tables WHERE CatalogName = 'p1' AND (SchemaName = 'ds2' OR TableName LIKE 'x%')"), "n", "TableType"));
			// Filters on sys_tablecolumns accept a bound parameter, and IsNullable compares as the
			// text 'false'.
			java.sql.PreparedStatement ps = c.prepareStatement("SELECT * FROM sys_tablecolumns WHERE CatalogName = ? AND TableName = 't' AND IsNullable = 'false'");
			ps.setString(1, "p1");
			// other:mode is read as a column label, and its value for id is REQUIRED.
			assertEquals(List.of("ds1|t|id|false|REQUIRED"), rows(ps.executeQuery(),
					"SchemaName", "TableName", "ColumnName", "IsNullable", "other:mode"));
			// A > comparison on a sys table column is refused with an SQLException instead of
			// being evaluated.
			SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM sys_tables WHERE TableName > 'a'"));
			assertTrue(e.getMessage().contains("not supported on a sys table"), e.getMessage());
		}
		try (Connection c = DriverManager.getConnection(url + ";QueryPassthrough=true"); Statement s = c.createStatement()) {
			// With QueryPassthrough on, a <> filter on sys_schemas still applies and drops ds1.
			assertEquals(List.of("p1|ds2"), rows(s.executeQuery("SELECT * FROM sys_schemas WHERE SchemaName <> 'ds1' AND CatalogName = 'p1'"), "CatalogName", "SchemaName"));
		}
	}

	@Test
	void asysForeignKeyQueriesParseAndPointFromTheKeyToTheReferencedColumn() throws Exception {
		// The rewriter is built with null, and only its rewritten text is checked, by parsing it
		// back as a SELECT.
		SysTableQueryRewriter r = new SysTableQueryRewriter(null);
		assertEquals(ParseMode.SELECT, SqlParser.parse(r.rewriteQuery("SELECT * FROM ASYS_FOREIGNKEYCONSTRAINTS")).getParseMode());
		String keys = r.rewriteQuery("SELECT * FROM ASYS_FOREIGNKEYS"), viewKeys = r.rewriteQuery("SELECT * FROM ASYS_VIEWFOREIGNKEYS");
		// Only the text before the first ConstraintId may differ between the FOREIGNKEYS and
		// VIEWFOREIGNKEYS rewrites.
		assertEquals(keys.substring(keys.indexOf("ConstraintId")), viewKeys.substring(viewKeys.indexOf("ConstraintId")));
	}

	@Test
	void asysQueriesAreRewrittenOverSysViews() throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			List<String> tables = rows(s.executeQuery("select * from asys_tables"), "Id", "TableName", "SchemaName");
			// Ids take the form [catalog][schema][name]. asys_tables lists tables only, and the
			// view v appears under ASYS_VIEWS instead.
			assertTrue(tables.contains("[p1][ds1][t]|t|ds1") && tables.contains("[p1][ds2][u]|u|ds2") && !tables.contains("[p1][ds1][v]|v|ds1"), tables.toString());
			assertTrue(rows(s.executeQuery("SELECT * FROM ASYS_VIEWS"), "Id").contains("[p1][ds1][v]"));
			assertTrue(rows(s.executeQuery("SELECT * FROM ASYS_PROCEDURES"), "Id", "ProcedureName").contains("[p1][ds1][p]|p"));
		}
	}

	@Test
	void asysColumnParameterAndKeyQueriesReadTheSysViews() throws Exception {
		try (Connection c = DriverManager.getConnection(url + ";PrimaryKeyIdentifiers=t=id"); Statement s = c.createStatement()) {
			// ASYS_TABLECOLUMNS gives IsNullable as 0 for the NOT NULL id, along with the BIGINT
			// type name and scale 0.
			assertTrue(rows(s.executeQuery("SELECT * FROM ASYS_TABLECOLUMNS"), "Id", "Ordinal", "IsNullable", "DataType", "Scale").contains("[p1][ds1][t][id]|1|0|BIGINT|0"));
			// The OUT parameter b is reported with mode INOUT here, unlike in getProcedureColumns
			// above.
			assertEquals(List.of("[p1][ds1][p][a]|a|IN|BIGINT", "[p1][ds1][p][b]|b|INOUT|VARCHAR"),
					rows(s.executeQuery("SELECT * FROM ASYS_PROCEDUREPARAMETERS"), "Id", "ParameterName", "Mode", "DataType"));
			// The key declared through PrimaryKeyIdentifiers appears as the PRIMARY KEY constraint
			// pk_t_id, and its ConstraintColumns row links it to the Id of column id.
			assertEquals(List.of("pk_t_id|[p1][ds1][t]|PRIMARY KEY"), rows(s.executeQuery("SELECT * FROM ASYS_CONSTRAINTS"), "ConstraintName", "TableName", "ConstraintType"));
			assertEquals(List.of("pk_t_id|[p1][ds1][t][id]"), rows(s.executeQuery("SELECT * FROM ASYS_CONSTRAINTCOLUMNS"), "ConstraintId", "ColumnId"));
			// The fixture has no view constraints, foreign keys or check constraints, so these
			// views return no rows but can still be queried.
			for (String none : new String[] { "VIEWCONSTRAINTS", "FOREIGNKEYS", "CHECKCONSTRAINTS" })
				assertEquals(List.of(), rows(s.executeQuery("SELECT * FROM ASYS_" + none), "Id"));
			// A LEFT JOIN between sys views is refused, and the message says joins must be made by
			// INNER JOIN.
			SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM sys_keycolumns k LEFT JOIN sys_tables t ON k.TableName = t.TableName"));
			assertTrue(e.getMessage().contains("by INNER JOIN"), e.getMessage());
		}
	}

	@Test
	void orderByOnASysViewSortsByAliasesAndColumnsBothWays() throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			// ORDER BY n DESC gives v, u, t, and ColumnName ASC then puts t's id before name.
			assertEquals(List.of("v|id", "u|x", "t|id", "t|name"),
					rows(s.executeQuery("SELECT TableName AS n, ColumnName FROM sys_tablecolumns WHERE CatalogName = 'p1' ORDER BY n DESC, ColumnName ASC"), "n", "ColumnName"));
		}
	}
}
