package RensaTo;

/*
 *  This class provides the capability for matching strings with wildcards.
 *
 *  An ? character denotes a wildcard for any single character
 *  and the * character represents any series of characters.
 */
class WildcardMatcher {

  public static boolean matches(String text, String pattern) {
    return matchesChars(text.toCharArray(), 0, pattern.toCharArray(), 0);
  }

  public static boolean matchesIgnoreCase(String text, String pattern, boolean ignoreCase) {
    return matchesCharsIgnoreCase(text.toCharArray(), 0, pattern.toCharArray(), 0, ignoreCase);
  }

  public static boolean matchesChars(char[] text, int textindex, char[] pattern, int patternindex) {
    return matchesCharsIgnoreCase(text, textindex, pattern, patternindex, false);

  }
  /**
   * Returns true only when pattern and text are both fully consumed. Supports *, ?, [set] with
   * ranges, and backslash escapes.
   */
  public static boolean matchesCharsIgnoreCase(char[] text, int textindex, char[] pattern, int patternindex, boolean ignoreCase) {
    scan:
    while (pattern.length != patternindex) {
      if (text.length == textindex && pattern[patternindex] != '*') {
        // End of text reached; the only kind of char patterns that match
        // an empty string are * patterns
        return false;
      }
      if (pattern[patternindex] == '*') {
        // Lets match everything until we match the rest of the pattern
        patternindex++;
        if (pattern.length == patternindex) {
          // Trailing *, everything matches
          return true;
        }
        // Tries the rest of the pattern at each later text position. For example, "*c" against
        // "abc" fails at 0 and 1 and matches at 2.
        while (!matchesCharsIgnoreCase(text, textindex, pattern, patternindex, ignoreCase)) {
          if (text.length == textindex) {
            // Out of text
            return false;
          }
          textindex++;
        }
        return true;
      }
      // Consumes exactly one text character. Empty text was already rejected above.
      if (pattern[patternindex] == '?') {
        // Match a single character
        patternindex++;
        textindex++;
        continue;
      }
      if (pattern[patternindex] == '[') {
        patternindex++;
        while (pattern.length != patternindex && pattern[patternindex] != ']') {
          if (pattern[patternindex] != text[textindex]) {
            if (pattern.length == patternindex + 1 || pattern[patternindex + 1] != '-') {
              // Ok not a range - look at the next character
              patternindex++;
              continue;
            }
            // Ok [ followed by -
            if (pattern.length <= patternindex + 2) {
              // not enough space for range end
              return false;
            }
            char endrange = pattern[patternindex + 2];
            // The range is accepted in either order, so [a-c] and [c-a] both match 'b'.
            if ((pattern[patternindex] > text[textindex] || endrange < text[textindex])
                && (pattern[patternindex] < text[textindex] || endrange > text[textindex])) {
              // Not in between - skip the range
              patternindex += 3;
              continue;
            }
          }
          // Got a match - skip all until ] and go on
          while (pattern.length == patternindex || pattern[patternindex] != ']') {
            if (pattern.length == patternindex) {
              patternindex--;
              break;
            }
            patternindex++;
          }
          patternindex++;
          textindex++;
          continue scan;
        }
        // No character of the set matched
        return false;
      }
      // A backslash makes the next pattern character literal; a trailing backslash never matches.
      if (pattern[patternindex] == '\\') {
        patternindex++;
        if (pattern.length == patternindex) {
          return false;
        }
      }

      char cp = pattern[patternindex];
      char ct = text[textindex];
      // Case folding applies to literal characters only, by comparing upper-cased values.
      if (ignoreCase) {
        cp = Character.toUpperCase(cp);
        ct = Character.toUpperCase(ct);
      }
      if (cp != ct) {
        // no match
        return false;
      }
      patternindex++;
      textindex++;
    }
    // End of pattern reached
    return text.length == textindex;
  }
}
