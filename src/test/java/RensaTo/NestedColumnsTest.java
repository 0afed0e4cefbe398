/*
 * Builds one table where row 1 has a record and a two-item array, and row 2 has nulls and an empty
 * array, then reads it in each UnnestArrays mode. Each expected list starts with the column
 * labels, followed by one line per row.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** RECORD and REPEATED columns with UnnestArrays unset, data and metadata, against the stand-in. */
class NestedColumnsTest extends WithStandIn {
	@BeforeAll
	static void start() throws Exception {
		sql("CREATE SCHEMA nd", "CREATE TABLE nd.t (id INT64, rec STRUCT<a STRING, b INT64>, items ARRAY<STRUCT<k STRING, q INT64>>, ts TIMESTAMP)",
				"INSERT INTO nd.t VALUES (1, STRUCT('x', 5), [STRUCT('p', 1), STRUCT('r', 2)], TIMESTAMP '2020-01-02 03:04:05'), (2, NULL, [], NULL)");
	}

	@Test
	void unsetGivesRecordFieldsAndRepeatedAsJsonText() throws Exception {
		// Mode none flattens the record into rec.a and rec.b but returns the array as raw JSON
		// text. Row 2's empty array reads as null.
		assertEquals(List.of("id|rec.a|rec.b|items|ts",
				"1|x|5|[ {\"v\": {\"f\": [{\"v\": \"p\"},{\"v\": \"1\"}]}},{\"v\": {\"f\": [{\"v\": \"r\"},{\"v\": \"2\"}]}} ]|2020-01-02 03:04:05.0",
				"2|null|null|null|null"), rows(url + ";UnnestArrays=none", "SELECT * FROM nd.t ORDER BY id"));
	}

	@Test
	void recordFieldsAreSelectedFilteredAndSortedByNameAndArrayFieldsAreNull() throws Exception {
		// With the default url, array fields read null, and ORDER BY rec.a DESC puts x before row
		// 2's null.
		assertEquals(List.of("id|rec.a|items.k", "1|x|null", "2|null|null"),
				rows(url, "SELECT id, rec.a, items.k FROM nd.t WHERE rec.b > 1 OR id = 2 ORDER BY rec.a DESC"));
	}

	@Test
	void dataExpandsArraysIntoRows() throws Exception {
		// Mode data gives one row per array item and repeats id, the record fields and ts. The
		// record and array columns themselves read null, and the empty array still yields one row.
		assertEquals(List.of("id|rec|rec.a|rec.b|items|items.k|items.q|ts",
				"1|null|x|5|null|p|1|2020-01-02 03:04:05.0",
				"1|null|x|5|null|r|2|2020-01-02 03:04:05.0",
				"2|null|null|null|null|null|null|null"), rows(url + ";UnnestArrays=data", "SELECT * FROM nd.t"));
	}

	@Test
	void dataTakesAListOfEveryColumn() throws Exception {
		assertEquals(rows(url + ";UnnestArrays=data", "SELECT * FROM nd.t"), rows(url + ";UnnestArrays=data", "SELECT id, rec, rec.a, rec.b, items, items.k, items.q, ts FROM nd.t"));
	}

	@Test
	void namedRecordAndRepeatedColumnsComeBackAsJsonText() throws Exception {
		// Mode metadata returns a record or array column selected by its own name as compact JSON.
		assertEquals(List.of("id|rec|items", "1|{\"a\":\"x\",\"b\":5}|[{\"k\":\"p\",\"q\":1},{\"k\":\"r\",\"q\":2}]"),
				rows(url + ";UnnestArrays=metadata", "SELECT id, rec, items FROM nd.t WHERE id = 1"));
	}

	@Test
	void metadataDescribesArrayFieldsAsColumns() throws Exception {
		// In this mode SELECT * lists the array fields as columns, but their values read null.
		assertEquals(List.of("id|rec.a|rec.b|items.k|items.q|ts", "1|x|5|null|null|2020-01-02 03:04:05.0",
				"2|null|null|null|null|null"), rows(url + ";UnnestArrays=metadata", "SELECT * FROM nd.t WHERE id = 1 OR id = 2 ORDER BY id"));
	}

	@Test
	void dataRefusesWhatUnnestingCannotServe() {
		// Data mode refuses ORDER BY and requires id to be in the select list.
		assertEquals("Unnest queries can only perform simple SELECT from a single table",
				assertThrows(SQLException.class, () -> rows(url + ";UnnestArrays=data", "SELECT * FROM nd.t ORDER BY id")).getMessage());
		assertEquals("Column id must be selected in query",
				assertThrows(SQLException.class, () -> rows(url + ";UnnestArrays=data", "SELECT ts FROM nd.t")).getMessage());
	}
}
