package RensaTo;

/**
 * Formats the clock at call time; the title lower-cases the derived name, and the empty
 * parentheses show the function takes no parameters.
 */
public class DateFormatterFunction extends BaseFormatter implements DescribableFunction {

  /**
   * {@inheritDoc}.
   */
  @Override
  public String getDescription() {
    StringBuilder result = new StringBuilder();
    result.append("<rsb:info title='[rss:attr | ");
    result.append(StringUtils.nameOf(this).toLowerCase());
    result.append("()]' desc='");
    result.append("Returns the date and time for the current system file time.");
    result.append("'>");
    result.append("<ns prefix='Date'           name=http://www.vendor.example/formatters/date />");
    result.append("<output desc='Current system file time expressed as a date and time.'/>");
    result.append("</rsb:info>");
    return result.toString();
  }

  /**
   * Returns the date and time for the current system file time.
   *
   * @return Current system file time expressed as a date and time.
   */
  @Override
  public String evaluate(String value, String[] parameters) throws DataException {
    // The input value and parameters are ignored; only the current time, in the "file" format, is
    // returned.
    return DateTimeValue.now().format("file");
  }

}
