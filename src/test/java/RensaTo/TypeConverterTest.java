/*
 * Checks TypeConverter in two ways. parseWindowFunction turns a FIRST_VALUE call with IGNORE NULLS
 * into a FunctionCall whose one literal argument keeps the nulls mode, and for a call without a
 * nulls mode it returns null and leaves the cursor where it was. convert maps type names to
 * BigQuery names and throws on a name it has no mapping for.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TypeConverterTest {

	@Test
	void firstValueWithNullsModeBecomesOneBareArgumentAndAWindow() throws Exception {
		StringSource sql = new StringSource("FIRST_VALUE(t.`c` IGNORE NULLS) OVER (PARTITION BY k ORDER BY f(d, 2) DESC) AS x");
		FunctionCall call = (FunctionCall) new TypeConverter().parseWindowFunction(sql);
		LiteralExpression arg = (LiteralExpression) call.getArgs().get(0);
		assertEquals("t.`c` IGNORE NULLS", arg.getLiteral().asString(null));
		assertEquals("PARTITION BY k ORDER BY f(d, 2) DESC", call.getOver().toString());
		// The OVER clause is consumed through its closing parenthesis, so the next token is the
		// alias keyword.
		assertEquals("AS", sql.current().text);
	}

	@Test
	void otherCallsLeaveTheCursorWhereItWas() throws Exception {
		StringSource sql = new StringSource("FIRST_VALUE(c) OVER (ORDER BY d)");
		assertNull(new TypeConverter().parseWindowFunction(sql));
		assertEquals(0, sql.position());
	}

	@Test
	void typeNamesMapToBigQueryAndUnknownOnesThrow() throws Exception {
		TypeConverter types = new TypeConverter();
		assertEquals("INT64", types.convert(TypeNames.of(java.sql.Types.INTEGER)));
		assertEquals("STRING", types.convert("nvarchar"));
		assertThrows(CodecException.class, () -> types.convert("INTERVAL"));
	}
}
