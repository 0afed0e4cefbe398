/*
 * Checks the SQL that BigQuerySqlBuilder writes from query objects, with column types looked up in
 * table metadata under "ds.t". The table in each query has no project, so the default catalog
 * "proj" is added and the table name also becomes its alias.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

class BigQuerySqlBuilderTest {

	/**
	 * options are alternating key, value pairs stored on the column; every other ColumnMeta
	 * argument is fixed.
	 */
	static ColumnMeta column(String name, int type, String... options) {
		Hashtable<String, String> o = new Hashtable<>();
		for (int i = 0; i < options.length; i += 2) o.put(options[i], options[i + 1]);
		return new ColumnMeta(-1, "", "", "", "", name, null, type, type, 0, 0, false, false, false, true, true, false, false, null, null, o);
	}

	static Hashtable<String, TableInfo> schemas(String key, ColumnMeta... columns) {
		Hashtable<String, TableInfo> h = new Hashtable<>();
		h.put(key, new TableInfo(new TableMeta(columns)));
		return h;
	}

	static LiteralExpression text(String s) {
		return new LiteralExpression(LiteralType.STRING, s);
	}

	static SelectQuery fromT(ColumnOperand... items) {
		SelectQuery q = new SelectQuery();
		q.addTable(new TableSpec(null, "ds", "t"));
		for (ColumnOperand item : items) q.getItems().add(item);
		return q;
	}

	static String write(ConnectionHandler statement, Hashtable<String, TableInfo> meta) throws Exception {
		// Built on the MySQL writer, yet the output uses backtick-quoted three-part names and
		// BigQuery string escapes.
		BigQuerySqlBuilder b = new BigQuerySqlBuilder(SqlWriter.create("MySQL"));
		b.setTableMetadata(meta);
		b.setDefaultCatalog("proj");
		b.convert(statement);
		return b.getSql();
	}

	@Test
	void stringLiteralsUseBigQueryEscapes() throws Exception {
		SelectQuery q = fromT(new StarColumn());
		q.setWhere(new ComparisonExpression(new SimpleColumn("b"), "=", text("it's a\\b\n")));
		// The quote, backslash and newline in the literal come out as \', \\ and \n inside single
		// quotes.
		assertEquals("SELECT * FROM `proj`.`ds`.`t` `t` WHERE `b` = 'it\\'s a\\\\b\\n'",
				write(q, schemas("ds.t", column("b", Types.VARCHAR))));
	}

	@Test
	void inListsAndAnyAreTypedByTheColumn() throws Exception {
		SelectQuery q = fromT(new SimpleColumn("a"));
		ExpressionGroup dates = new ExpressionGroup(text("2024-1-3 10:00:00"));
		// The = ANY over a group is written as IN, and literals take the column's type: "1" and
		// "2" become the numbers 1 and 2 for BIGINT, and "2024-1-3 10:00:00" becomes '2024-01-03'
		// for DATE.
		q.setWhere(new BinaryExpression(new QuantifiedComparison(new SimpleColumn("a"), ComparisonOperator.EQUAL, new ExpressionGroup(text("1"), text("2")), false),
				LogicalOperator.And, new ComparisonExpression(new SimpleColumn("d"), ComparisonOperator.NOT_IN, dates)));
		assertEquals("SELECT `a` FROM `proj`.`ds`.`t` `t` WHERE `a` IN (1, 2) AND `d` NOT IN ('2024-01-03')",
				write(q, schemas("ds.t", column("a", Types.BIGINT), column("d", Types.DATE))));
	}

	@Test
	void recordColumnsAreJsonUnderDistinctAndPredicatesAreCaseValues() throws Exception {
		// GROUP BY rec names the select item's alias
		SelectQuery q = fromT(new SimpleColumn("rec"), new SimpleColumn("n"));
		q.setDistinct(true);
		q.getGroupBy().add(new SimpleColumn("rec"));
		q.getGroupBy().add(new ComparisonExpression(new SimpleColumn("n"), ComparisonOperator.GREATER, new LiteralExpression(LiteralType.NUMBER, "1")));
		// Under DISTINCT the RECORD column is wrapped in TO_JSON_STRING and keeps its name as
		// alias; the comparison in GROUP BY becomes a CASE giving 1, 0 or NULL.
		assertEquals("SELECT DISTINCT TO_JSON_STRING(`rec`) AS `rec`, `n` FROM `proj`.`ds`.`t` `t` GROUP BY `rec`,"
				+ " CASE WHEN `n` > 1 THEN 1 WHEN NOT (`n` > 1) THEN 0 ELSE NULL END",
				write(q, schemas("ds.t", column("rec", Types.STRUCT, "other:dataType", "RECORD"), column("n", Types.INTEGER))));
	}

	@Test
	void withoutTableMetadataTheItemsAreWrittenAsGiven() throws Exception {
		// With null metadata no column is typed, so star and plain columns pass through unchanged.
		assertEquals("SELECT * FROM `proj`.`ds`.`t` `t`", write(fromT(new StarColumn()), null));
		assertEquals("SELECT `a` FROM `proj`.`ds`.`t` `t`", write(fromT(new SimpleColumn("a")), null));
	}
}
