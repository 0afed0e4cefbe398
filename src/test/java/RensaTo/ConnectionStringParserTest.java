/*
 * Drives ConnectionStringParser.nextPair until it returns null and keeps each pair as key=value,
 * skipping pairs that have no key.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ConnectionStringParserTest {
	private static List<String> pairs(String text) throws Exception {
		ConnectionStringParser parser = new ConnectionStringParser(text);
		List<String> out = new ArrayList<>();
		for (ConnectionStringPair pair = parser.nextPair(); pair != null; pair = parser.nextPair())
			if (pair.key != null)
				out.add(pair.key + "=" + pair.value);
		return out;
	}

	@Test
	void quotedValuesKeepSeparatorsAndDoubledQuotes() throws Exception {
		// Spaces around keys and values are trimmed, quotes keep ";" inside a value, a doubled
		// single quote becomes one, and an empty value comes back as null.
		assertEquals(List.of("ProjectId=p1", "DatasetId=my;ds", "Other=it's", "Empty=null"),
				pairs(" ProjectId = p1 ;DatasetId=\"my;ds\"; Other='it''s';Empty="));
	}

	@Test
	void unterminatedQuoteIsRefused() {
		// A quote left open is refused with a message giving the index where parsing failed.
		Exception e = assertThrows(Exception.class, () -> pairs("ProjectId=\"p1;DatasetId=d"));
		assertTrue(e.getMessage().startsWith("Invalid connection string syntax at index ["), e.getMessage());
	}
}
