package RensaTo;

/**
 Wildcard pattern matcher supporting shell style '*' and '?',
 character classes in '[...]' and '\' escapes.
 */

class WildcardMatcher2
{
  static public boolean matches(String s, String p)
  {
    return matches(s.toCharArray(), 0, p.toCharArray(), 0);
  }

  static public boolean matches(String s, String p, boolean ignoreCase)
  {
    return matches(s.toCharArray(), 0, p.toCharArray(), 0, ignoreCase);
  }

  static public boolean matches(char[] s, char[] p)
  {
    return matches(s, 0, p, 0);
  }

  static public boolean matches(char[] s, int sIndex, char[] p, int pIndex)
  {
    return matches(s, sIndex, p, pIndex, false);
  }

  /**
   * Walks the pattern left to right. A '*' tries the rest of the pattern at every remaining string
   * position, so the result is true as soon as one suffix matches.
   */
  static public boolean matches(char[] s, int sIndex, char[] p, int pIndex, boolean ignoreCase)
  {
    outer: while (p.length != pIndex)
    {
      // Once the string is used up, only a '*' can still match, as an empty run.
      if (s.length == sIndex && p[pIndex] != '*')
      {
        return false;
      }
      if (p[pIndex] == '*')
      {
        pIndex++;
        if (p.length == pIndex)
        {
          return true; // Asterisk at the end matches everything
        }
        // Tries each start position up to and including the end of the string. For "*c" against
        // "abc" it tries "abc", "bc" and then "c", which matches.
        while (!matches(s, sIndex, p, pIndex, ignoreCase))
        {
          if (s.length == sIndex) return false;
          sIndex++;
        }
        // If the recursive match worked, then it worked for the end too
        return true;
      }
      else if (p[pIndex] == '?')
      {
        pIndex++;
        sIndex++;
        continue;
      }
      else if (p[pIndex] == '[')
      {
        pIndex++;

        //Character Class
        while (p.length == pIndex || p[pIndex] != ']')
        {
          if (p.length == pIndex)
            return false; //Unterminated character class

          // An entry matches either literally or as a range in either order, so [z-a] accepts the
          // same characters as [a-z].
          if (p[pIndex] == s[sIndex] ||
            (p.length > pIndex + 2 && /* Not end of unterminated char class */
            p[pIndex + 1] == '-' &&
            (
            (
            /* p1<s<p2, assuming ASCII subtraction works */
            p[pIndex] <= s[sIndex] && p[pIndex + 2] >= s[sIndex]
            ) ||
            (
            /* reverse range p2 < s < p1 */
            (p[pIndex] >= s[sIndex] && p[pIndex + 2] <= s[sIndex])
            )
            )
            )
            )
          {
            // read to next ] (throw away what we skipped over - \[abc-] means - literally)
            while (p.length == pIndex || p[pIndex] != ']')
            {
              if (p.length == pIndex)
              {
                pIndex--;
                break;
              }
              pIndex++;
            }
            pIndex++; //Move past last ]
            sIndex++;
            continue outer;
          }
          else
          {
            if (p.length > pIndex + 1 && p[pIndex + 1] == '-')
            {
              if (p.length <= pIndex + 2)
                return false; //Range without an end
              // Skips the '-' and the range end so the next entry starts after the range.
              pIndex += 2;
            }
            pIndex++;
          }
        }
        // Reached the closing ']' without any entry matching.
        return false;
      }
      else
      {
        // A backslash makes the next pattern character literal, so "\*" matches only '*'.
        if (p[pIndex] == '\\')
        {
          pIndex++;
          if (p.length == pIndex)
             return false;
        }

        char patternC = p[pIndex];
        char stringC = s[sIndex];
        // Both sides are upper-cased, so 'a' and 'A' compare equal.
        if (ignoreCase)
        {
          patternC = Character.toUpperCase(patternC);
          stringC = Character.toUpperCase(stringC);
        }
        if (patternC != stringC)
        {
          return false;
        }
        pIndex++;
        sIndex++;
      }
    }
    // The pattern is used up, so this is a match only if the string is used up too.
    return s.length == sIndex;
  }
}
