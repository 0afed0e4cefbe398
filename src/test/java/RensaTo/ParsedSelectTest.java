/*
 * Translates parsed SQL into BigQuery SQL with QueryTranslator.toBigQuery, using an in-memory
 * provider for tables t and u. bq() takes positional values in order, and its names list marks the
 * second parameter as @name. The expected text covers backtick quoting, join and union spellings,
 * parameter typing, and the error messages for unknown or ambiguous names.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

class ParsedSelectTest {
	static final Hashtable<String, TableMeta> TABLES = new Hashtable<>();
	static {
		// Both tables have columns a and id. The column named x y needs quoting.
		TABLES.put("t", new TableMeta(col("a", Types.INTEGER, true), col("b", Types.VARCHAR, false), col("x y", Types.VARCHAR, false),
				col("d", Types.DATE, false), col("id", Types.INTEGER, false)));
		TABLES.put("u", new TableMeta(col("a", Types.INTEGER, false), col("c", Types.VARCHAR, false), col("id", Types.INTEGER, false)));
	}
	static final MetadataProvider META = new MetadataProvider() {
		public TableMeta getTable(String c, String s, String t) {
			// Lookup uses only the table name, and an unknown name throws CodecException naming
			// the schema and table.
			if (!TABLES.containsKey(t)) throw new CodecException("GoogleBigQuery", "Not found: Table " + s + "." + t);
			return TABLES.get(t);
		}

		public SchemaInfo[] getSchema(String c, String s, String t) {
			return new SchemaInfo[0];
		}

		public SchemaInfo[] getSchemaTop(String c, String s, String t) {
			return new SchemaInfo[0];
		}
	};

	static ColumnMeta col(String name, int type, boolean key) {
		// Only the name, the type and the key flag vary between columns; every other field is
		// fixed.
		return new ColumnMeta(0, "", "", "", name, name, null, type, type, 0, 0, false, false, false, true, true, false, key, null, null, null);
	}

	static String bq(String sql, Object... values) throws Exception {
		BigQuerySqlBuilder b = new BigQuerySqlBuilder(SqlWriter.create("MySQL"));
		b.setTableMetadata(new Hashtable<>());
		b.setMetadataProvider(META);
		// The names list leaves the first parameter unnamed and names the second one name.
		return QueryTranslator.toBigQuery(SqlParser.parse(sql, new TypeConverter()), b, META, Arrays.asList(values), Arrays.asList(null, "name"));
	}

	static final String T = "`ds`.`t`";

	@Test
	void whereOrderLimitArePushedToTheService() throws Exception {
		// NOT b IN (...) is written as NOT (b IN (...)), and the table is qualified with its
		// dataset.
		assertEquals("SELECT `a`, `b` FROM " + T + " WHERE `a` > 1 AND (`b` LIKE 'x%' OR NOT (`b` IN ('p', 'q'))) AND `d` IS NOT NULL"
				+ " ORDER BY `a` DESC NULLS LAST LIMIT 10 OFFSET 2",
				bq("SELECT a, b FROM ds.t WHERE a > 1 AND (b LIKE 'x%' OR NOT b IN ('p','q')) AND d IS NOT NULL ORDER BY a DESC NULLS LAST LIMIT 10 OFFSET 2"));
	}

	@Test
	void parametersBecomeTypedValues() throws Exception {
		// The first ?, @name and the second ? take values 0, 1 and 2. Each value is typed by its
		// column: 5 for the INTEGER a stays unquoted, and the Date becomes a quoted day.
		assertEquals("SELECT * FROM " + T + " WHERE `a` = 5 AND `b` = 'k' AND `d` = '2024-01-02'",
				bq("SELECT * FROM ds.t WHERE a = ? AND b = @name AND d = ?", "5", "k", java.sql.Date.valueOf("2024-01-02")));
		// @name takes the second value even when the first value goes unused.
		assertEquals("SELECT `c` FROM `ds`.`u` WHERE `c` = 'k'", bq("SELECT c FROM ds.u WHERE c = @name", 1, "k"));
		CodecException e = assertThrows(CodecException.class, () -> bq("SELECT * FROM ds.t WHERE a = ?"));
		assertEquals("No value was given for parameter #1", e.getMessage());
	}

	@Test
	void joinsKeepTheirOrderAndUnqualifiedColumnsFindTheirTable() throws Exception {
		// JOIN is written as INNER JOIN and LEFT JOIN as LEFT OUTER JOIN, and both keep their
		// written order.
		assertEquals("SELECT `a`, `u`.`c` FROM `ds`.`t` `t` LEFT OUTER JOIN `ds`.`u` `u` ON `t`.`id` = `u`.`id` INNER JOIN `ds`.`u` `v` ON `v`.`id` = `u`.`id`",
				bq("SELECT a, u.c FROM ds.t t LEFT JOIN ds.u u ON t.id = u.id JOIN ds.u v ON v.id = u.id"));
		// c exists under both u aliases, so it cannot be resolved. The message ends with a space.
		assertEquals("Ambiguous column name 'c' ", assertThrows(Exception.class,
				() -> bq("SELECT c FROM ds.t t JOIN ds.u u ON t.id = u.id JOIN ds.u v ON v.id = t.id")).getMessage());
	}

	@Test
	void countDistinctIsRewrittenAndWrittenBack() throws Exception {
		Query q = SqlParser.parse("SELECT b, COUNT(DISTINCT a) AS n FROM ds.t GROUP BY b");
		// The rewriter renames the COUNT(DISTINCT a) item to COUNT_DISTINCT, yet translation still
		// writes COUNT(DISTINCT `a`) under the alias n.
		new CountDistinctRewriter(null, new java.util.ArrayList<>()).rewrite((TableSource) q.getStatement(), META);
		assertEquals("COUNT_DISTINCT", ((SelectQuery) q.getStatement()).getItems().get(1).getName());
		assertEquals("SELECT `b`, COUNT(DISTINCT `a`) AS `n`, MIN(`a`), MAX(`a`) FROM " + T + " GROUP BY `b` HAVING COUNT(*) > 1",
				bq("SELECT b, COUNT(DISTINCT a) AS n, MIN(a), MAX(a) FROM ds.t GROUP BY b HAVING COUNT(*) > 1"));
	}

	@Test
	void havingNeedsGroupedOrAggregatedColumns() {
		// a is neither grouped nor aggregated, so HAVING on it is refused.
		Exception e = assertThrows(Exception.class, () -> bq("SELECT b FROM ds.t GROUP BY b HAVING a > 1"));
		assertEquals("Column or expression 'a' is invalid in the HAVING clause because it is not contained in either an aggregate"
				+ " function or the GROUP BY clause.", e.getMessage());
	}

	@Test
	void unionBranchesAreParenthesizedAndDistinct() throws Exception {
		assertEquals("(SELECT `a` FROM " + T + ") UNION DISTINCT (SELECT `a` FROM `ds`.`u`)", bq("SELECT a FROM ds.t UNION SELECT a FROM ds.u"));
	}

	@Test
	void anOrderAndLimitAfterAUnionOrderAndLimitAllItsRows() throws Exception {
		// The trailing ORDER BY and LIMIT apply to the whole union, which is wrapped as a derived
		// table.
		assertEquals("SELECT * FROM ((SELECT `a` FROM " + T + ") UNION ALL (SELECT `a` FROM `ds`.`u`)) ORDER BY 1 DESC LIMIT 3",
				bq("SELECT a FROM ds.t UNION ALL SELECT a FROM ds.u ORDER BY 1 DESC LIMIT 3"));
	}

	@Test
	void countStarOverAJoinCountsItsRows() throws Exception {
		assertEquals("SELECT COUNT(*) FROM `ds`.`t` `t` INNER JOIN `ds`.`u` `u` ON `t`.`id` = `u`.`id`",
				bq("SELECT COUNT(*) FROM ds.t t JOIN ds.u u ON t.id = u.id"));
	}

	@Test
	void aConditionAsASelectItemIsOneOrZero() throws Exception {
		// The condition becomes 1 or 0, and NULL when a is null.
		assertEquals("SELECT `a`, CASE WHEN `a` > 1 THEN 1 WHEN NOT (`a` > 1) THEN 0 ELSE NULL END AS `hi` FROM " + T,
				bq("SELECT a, a > 1 AS hi FROM ds.t"));
	}

	@Test
	void quotedNamesAreSelectedUnderEncodedAliases() throws Exception {
		// Backticks, brackets and double quotes all name the column x y. Each select item gets a
		// _cdata_ alias, and ORDER BY refers to the first alias.
		assertEquals("SELECT `x y` AS `_cdata_0`, `x y` AS `_cdata_1` FROM " + T + " WHERE `x y` = 'k' ORDER BY `_cdata_0`",
				bq("SELECT `x y`, [x y] FROM `ds.t` WHERE \"x y\" = 'k' ORDER BY `x y`"));
	}

	@Test
	void subqueriesUnderADerivedTableWithoutAlias() throws Exception {
		// The derived table is written without an alias.
		assertEquals("SELECT `a` FROM (SELECT `a` FROM " + T + ") WHERE EXISTS (SELECT 1 FROM `ds`.`u` WHERE `c` = 'k')",
				bq("SELECT a FROM (SELECT a FROM ds.t) WHERE EXISTS (SELECT 1 FROM ds.u WHERE c = 'k')"));
	}

	@Test
	void aSubqueryNameItsTablesLackIsTheEnclosingQuerys() throws Exception {
		// b is not in u, so it resolves to the outer t, while an unknown name is reported against
		// the inner table u.
		assertEquals("SELECT `a` FROM " + T + " WHERE EXISTS (SELECT 1 FROM `ds`.`u` WHERE `c` = `b`)",
				bq("SELECT a FROM ds.t WHERE EXISTS (SELECT 1 FROM ds.u WHERE c = b)"));
		assertEquals("Column or function 'u.nope' is not recognized",
				assertThrows(Exception.class, () -> bq("SELECT a FROM ds.t WHERE EXISTS (SELECT 1 FROM ds.u WHERE c = nope)")).getMessage());
	}

	@Test
	void unknownTablesAndColumnsAreRefused() {
		assertEquals("Column or function 't.zz' is not recognized", assertThrows(Exception.class, () -> bq("SELECT zz FROM ds.t")).getMessage());
		// An unknown qualified name inside a subquery is reported against the table it names, t.
		assertEquals("Column or function 't.zz' is not recognized",
				assertThrows(Exception.class, () -> bq("SELECT a FROM ds.t t WHERE EXISTS (SELECT 1 FROM ds.u u WHERE u.c = t.zz)")).getMessage());
		assertEquals("Not found: Table ds.nope", assertThrows(Exception.class, () -> bq("SELECT a FROM ds.nope")).getMessage());
	}
}
