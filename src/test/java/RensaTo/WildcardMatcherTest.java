/*
 * Checks WildcardMatcher: * and ? as wildcards, bracket sets with ranges, backslash escapes,
 * unclosed sets that still match as sets instead of throwing, and case folding only through
 * matchesIgnoreCase with true.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WildcardMatcherTest {
	@Test
	void starQuestionSetsAndEscapes() {
		assertTrue(WildcardMatcher.matches("report.txt", "*.txt"));
		assertFalse(WildcardMatcher.matches("report.txt.bak", "*.txt"));
		assertTrue(WildcardMatcher.matches("b1", "[a-c]?"));
		assertFalse(WildcardMatcher.matches("d1", "[a-c]?"));
		assertTrue(WildcardMatcher.matches("a*b", "a\\*b"));
		assertFalse(WildcardMatcher.matches("axb", "a\\*b"));
		// ? needs one more character, so ab falls short of the pattern ab?.
		assertFalse(WildcardMatcher.matches("ab", "ab?"));
	}

	@Test
	void unterminatedSetsDoNotThrow() {
		assertFalse(WildcardMatcher.matches("x", "[a-c"));
		assertFalse(WildcardMatcher.matches("c", "[ab"));
		assertTrue(WildcardMatcher.matches("a", "[ab"));
	}

	@Test
	void caseIsFoldedOnlyWhenAsked() {
		assertFalse(WildcardMatcher.matches("README.MD", "readme.*"));
		assertTrue(WildcardMatcher.matchesIgnoreCase("README.MD", "readme.*", true));
	}
}
