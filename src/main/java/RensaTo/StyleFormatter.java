/*
 * Wraps a string in an HTML span whose style attribute is the first parameter, and describes
 * itself through an rsb:info markup string.
 */
package RensaTo;

public class StyleFormatter extends BaseFunction
        implements DescribableFunction
{
  @Override
  public String getDescription()
  {
    return 
      "<rsb:info title='[rss:attr | " + StringUtils.typeName(this) + "(style)]' " + 
      "desc='Adds style to the string represented by the attribute value.'>" + 
      "<ns prefix=HTML             name=http://www.vendor.example/formatters/html />" + 
      "<input  name='style' " + 
      "desc='The style to apply to the string represented by the attribute value.' " + 
      "required='true' " + 
      "/>" + 
      "<output desc='The string after the style was added.' />" + 
      "</rsb:info>";
  }

  @Override
  public String applyStyle(String strValue, String[] params) throws DataException
  {
    // Only the first parameter is used; with none, a DataException is thrown. For example, x with
    // color:red gives <span style='color:red'>x</span>.
    if (params.length < 1) {
      throw new DataException(StringUtils.typeName(this), 
        "You must set one parameter.");
    }

    return "<span style='" + params[0] + "'>" + strValue + "</span>";
  }
}
