/*
 * Checks CommandLineParser against an OptionSet of three options. -o takes repeatable text values
 * and must be given, -n takes a number, and -v takes no value. parse stores the values on the
 * Option objects of the set passed in.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class CommandLineParserTest {
	static OptionSet options() {
		return new OptionSet().add(new Option("-o", true, false, true)).add(new Option("-n", true, false, false))
			.add(new Option("-v", true, true, false));
	}

	static String refused(String... args) {
		return assertThrows(DataException.class, () -> new CommandLineParser().parse(options(), args)).getMessage();
	}

	@Test
	void valuesAreParsedAndKept() {
		OptionSet set = options();
		// "-5" is taken as the value of -n and parsed to the Long -5 rather than treated as an
		// option.
		ParsedArguments parsed = new CommandLineParser().parse(set, new String[] { "-o", "a", "-n", "-5", "-o", "b", "-v" });
		assertEquals(List.of("a", "b"), set.getOption("-o").getValues());
		assertEquals(List.of(-5L), set.getOption("-n").getValues());
		assertNotNull(parsed.get("-v"));
		assertTrue(set.getOption("-v").getValues().isEmpty());
		// Parsing again with the same set replaces the earlier values of -o instead of adding to
		// them.
		new CommandLineParser().parse(set, new String[] { "-o", "c" });
		assertEquals(List.of("c"), set.getOption("-o").getValues());
	}

	@Test
	void missingValuesAndUnknownOptionsAreRefused() {
		// -n followed by another option, or at the end, has no value; leaving out -o entirely is
		// reported as a missing value for -o.
		assertEquals("Missing value for option: -n", refused("-o", "a", "-n", "-v"));
		assertEquals("Missing value for option: -n", refused("-o", "a", "-n"));
		assertEquals("Missing value for option: -o", refused("-n", "1"));
		assertEquals("Unknown option: -x", refused("-o", "a", "-x"));
	}
}
