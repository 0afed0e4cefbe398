/*
 * Checks that GoogleBigQueryStatementConverter rewrites statements into BigQuery SQL, quoting
 * names with backticks and typing each literal by the metadata of the column it targets.
 * Statements are either built directly from the statement classes or produced by SqlParser. Table
 * metadata comes from BigQuerySqlBuilderTest's schemas and column helpers, with extra column
 * properties marking ts as a timestamp and tags as a REPEATED column.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;
import static RensaTo.BigQuerySqlBuilderTest.column;
import static RensaTo.BigQuerySqlBuilderTest.text;

import java.sql.Types;
import org.junit.jupiter.api.Test;

class StatementConverterTest {

	/**
	 * rethrowPendingError is called after convert, so any error it raises surfaces from this
	 * helper before getSql is read.
	 */
	static String convert(ConnectionHandler statement) throws Exception {
		GoogleBigQueryStatementConverter c = new GoogleBigQueryStatementConverter(SqlWriter.create("MySQL"));
		c.setTableMetadata(BigQuerySqlBuilderTest.schemas("ds.t", column("id", Types.INTEGER), column("flag", Types.BOOLEAN),
				column("ts", Types.TIMESTAMP, "other:timestamp", "true"), column("data", Types.BINARY),
				column("tags", Types.VARCHAR, "other:mode", "REPEATED"), column("name", Types.VARCHAR)));
		c.convert(statement);
		c.rethrowPendingError();
		return c.getSql();
	}

	@Test
	void insertValuesAreTypedByTheTargetColumns() throws Exception {
		ItemList<Expression[]> rows = new ItemList<>();
		// Every value arrives as text and is typed by its position. "1" becomes the integer 1 and
		// "true" becomes TRUE. The ISO timestamp becomes a UTC timestamp with six fractional
		// digits, the binary column a FROM_BASE64 call, the repeated column the bare array [1,2],
		// and the string column a quoted 'x'.
		rows.add(new Expression[] { text("1"), text("true"), text("2024-01-02T03:04:05Z"), text("AQID"), text("[1,2]"), text("x") });
		assertEquals("INSERT INTO `ds`.`t` (`id`, `flag`, `ts`, `data`, `tags`, `name`) VALUES (1, TRUE,"
				+ " '2024-01-02 03:04:05.000000+00:00', FROM_BASE64('AQID'), [1,2], 'x')",
				convert(new InsertStatement(new TableSpec(null, "ds", "t"), null, rows)));
	}

	@Test
	void badJsonForARepeatedColumnIsRefused() throws Exception {
		ExpressionList<Column> set = new ExpressionList<>();
		// "[1,2" lacks its closing bracket, so typing it for the REPEATED tags column fails with
		// CodecException.
		set.add(new SimpleColumn("tags", text("[1,2")));
		UpdateStatement update = new UpdateStatement(new TableSpec(null, "ds", "t"), set, null);
		CodecException e = assertThrows(CodecException.class, () -> convert(update));
		assertEquals("Could not parse aggregate [1,2 as JSON value", e.getMessage());
	}

	@Test
	void alterTableAddsColumnsWithBigQueryTypes() throws Exception {
		ItemList<ColumnDefinition> cols = new ItemList<>();
		// NUMERIC with precision 40 and scale 9 comes out as BIGNUMERIC(40, 9), while STRING keeps
		// its length as STRING(20).
		cols.add(new ColumnDefinition("amount", "NUMERIC", "40", "9"));
		cols.add(new ColumnDefinition("note", "STRING", "20", null));
		assertEquals("ALTER TABLE `ds`.`t` ADD COLUMN `amount` BIGNUMERIC(40, 9), ADD COLUMN `note` STRING(20)",
				convert(new AlterTableStatement(new TableSpec(null, "ds", "t"), false, new AlterTableAction(AlterActionType.ADD_COLUMN, cols, false, false))));
	}

	@Test
	void insertWithoutColumnsSkipsThePartitionPseudoColumns() throws Exception {
		GoogleBigQueryStatementConverter c = new GoogleBigQueryStatementConverter(SqlWriter.create("MySQL"));
		// With no column list, values map in order to the table's columns once _PARTITIONTIME is
		// left out. '5' lands in id and becomes 5, and 7 lands in name and becomes '7'. Three
		// values for the two remaining columns raise CodecException.
		c.setTableMetadata(BigQuerySqlBuilderTest.schemas("ds.p", column("id", Types.INTEGER), column("_PARTITIONTIME", Types.TIMESTAMP),
				column("name", Types.VARCHAR)));
		c.convert(SqlParser.parse("INSERT INTO ds.p VALUES ('5', 7)").getStatement());
		assertEquals("INSERT INTO `ds`.`p` (`id`, `name`) VALUES (5, '7')", c.getSql());
		assertThrows(CodecException.class, () -> c.convert(SqlParser.parse("INSERT INTO ds.p VALUES (1, 'a', 'b')").getStatement()));
	}

	@Test
	void parsedAlterAndUpsertAreQuotedAndTyped() throws Exception {
		// The bracketed name [my col] is re-quoted with backticks. replace collapses a doubled
		// space in the output before the comparison.
		assertEquals("ALTER TABLE `ds`.`t` DROP COLUMN IF EXISTS `my col` ", convert(SqlParser.parse("ALTER TABLE ds.t DROP COLUMN IF EXISTS [my col]").getStatement()).replace("  ", " "));
		// UPSERT becomes a MERGE whose source row is a SELECT of the typed values, '1' as 1 and
		// 'true' as TRUE. It updates flag when id matches and inserts both columns otherwise.
		assertEquals("MERGE INTO `ds`.`t` t USING (SELECT 1 AS `id`, TRUE AS `flag`) s ON t.`id` = s.`id` WHEN MATCHED THEN UPDATE SET `flag` = s.`flag`"
				+ " WHEN NOT MATCHED THEN INSERT (`id`, `flag`) VALUES (s.`id`, s.`flag`)", convert(SqlParser.parse("UPSERT INTO ds.t SET id = '1', flag = 'true'").getStatement()));
		// Renaming into another dataset (other) is refused rather than converted.
		CodecException e = assertThrows(CodecException.class, () -> convert(SqlParser.parse("ALTER TABLE ds.t RENAME TO other.t2").getStatement()));
		assertEquals("BigQuery does not support renaming tables across datasets", e.getMessage());
	}

	@Test
	void aSetValueDoesNotTypeTheWhereLiterals() throws Exception {
		// UPPER(name) is an expression and passes through untouched. The WHERE literals keep their
		// written form: 2 stays a number and 'x' stays a string, even after '[1,2]' is typed as an
		// array for tags. The SET targets are qualified with the table name.
		assertEquals("UPDATE `ds`.`t` SET `t`.`name` = UPPER(`name`) WHERE `id` = 2", convert(SqlParser.parse("UPDATE ds.t SET name = UPPER(name) WHERE id = 2").getStatement()));
		assertEquals("UPDATE `ds`.`t` SET `t`.`tags` = [1,2] WHERE `name` = 'x'", convert(SqlParser.parse("UPDATE ds.t SET tags = '[1,2]' WHERE name = 'x'").getStatement()));
	}
}
