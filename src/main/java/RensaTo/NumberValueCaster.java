/*
 * Formats a number for the locale of the evaluation context's language; null passes through
 * unchanged.
 */
package RensaTo;

import java.util.Locale;

class NumberValueCaster implements ValueCaster {

  @Override
  public Object cast(Object input, EvalContext context) throws Exception {
    if (input == null) {
      return null;
    }
    try {
      // The formatter is a static shared object, and its locale is set just before each format
      // call.
      NumberFormatter.formatter.setLocale(new Locale(context.language));
      return NumberFormatter.formatter.format(input);
    }
    catch (Exception e) {
      // Any failure is rethrown as a DataException carrying only the cause's message.
      throw new DataException("NumberValueCast", e.getMessage());
    }
  }
}
