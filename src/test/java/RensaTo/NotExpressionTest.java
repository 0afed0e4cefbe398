/*
 * Checks NotExpression folding: NOT of a boolean literal is a constant with the inverted value,
 * and NOT of a number yields a NULL literal.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NotExpressionTest {

	@Test
	void booleanConstantsAreInvertedAndOthersGiveNoValue() {
		NotExpression notTrue = new NotExpression(new LiteralExpression(LiteralType.BOOLEAN, "true"));
		assertTrue(notTrue.isConstant());
		assertEquals("FALSE", notTrue.getConstantValue().asString(null));
		Literal none = new NotExpression(new LiteralExpression(LiteralType.NUMBER, "1")).getConstantValue();
		assertEquals(LiteralType.NULL, none.getType());
	}
}
