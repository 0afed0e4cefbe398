package RensaTo;

public class HighlightFormatterFunction extends BaseFunction implements DescribableFunction {

  /**
   * {@inheritDoc}.
   */
  @Override
  public String getDescription() {
    StringBuilder result = new StringBuilder();
    result.append("<rsb:info title='[rss:attr | ");
    result.append(StringUtils.nameOf(this));
    result.append("(keyword)]' desc='");
    result.append("Highlights occurrences of the specified keyword for easier viewing.");
    result.append("'>");
    result.append("<ns prefix=HTML             name=http://www.vendor.example/formatters/html />");
    result.append("<input name='keyword' desc='The keyword to highlight.' required='true'/>");
    result.append("<output desc='The highlighted HTML string.' />");
    result.append("</rsb:info>");
    return result.toString();
  }

  /**
   * Highlights the occurrences of the specified keyword in the given string.
   *
   * @param value the string to search
   * @param parameters the keyword as first entry
   * @return A formatted string.
   */
  @Override
  public String evaluate(String value, String[] parameters) throws DataException {
    // The keyword is required; extra parameters are ignored.
    if (parameters.length < 1) {
      throw new DataException(StringUtils.nameOf(this), "You must set one parameter.");
    }
    String keyword = parameters[0];
    if (StringUtils.isEmpty(keyword)) {
      // An empty keyword leaves the value unchanged.
      return value;
    }
    // The span holds the text as found ($0), so a match of "Foo" for keyword "foo" stays "Foo".
    String highlight = "<span style='background-color:#FFFF00'>$0</span>";
    // Escaping makes regex characters in the keyword match literally; the word boundaries stop
    // partial-word matches, and (?i) makes the rest case-insensitive.
    String regex = "\\b(?i)" + StringUtils.escapeRegex(keyword) + "\\b";
    return value.replaceAll(regex, highlight);
  }
}
