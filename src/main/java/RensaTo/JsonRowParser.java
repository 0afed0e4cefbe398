/*
 * Turns streamed JSON events into rows, where each row is an object with an "f" list of cells and
 * each cell holds its value under "v"; every finished row is committed to the row sink. A state
 * field (root, field, value, nested, array) and a depth counter track the current position.
 * Repeated fields are fed to a nested event builder, and its result becomes one value. The setters
 * must supply the column map, type codes, repeat counts, null padding and repeated flags, all
 * indexed by field position, before events arrive. Sink errors are stored for checkError, and
 * after maxRows rows later events only adjust depth.
 */
package RensaTo;

import java.util.HashMap;
import java.util.Vector;

class JsonRowParser
  implements JsonHandler
{
  private static final int STATE_ROOT = 0;
  private static final int STATE_FIELD = 1;
  private static final int STATE_VALUE = 2;
  private static final int STATE_NESTED = 3;
  private static final int STATE_ARRAY = 4;
  /**
   * Holds the first sink failure; once it is set, every handler returns at once.
   */
  private CodecException error = null;

  private Context rowSink;
  /**
   * fieldRepeats[i] is how far the index advances past a null or skipped array at field i, and
   * nullPadding[i] is how many nulls that field adds.
   */
  private int[] fieldRepeats;
  private int[] nullPadding;
  private boolean[] repeatedFlags;
  private int[] typeCodes;
  private int fieldIndex = 0;
  private HashMap columnNames;
  private Vector values;
  private boolean stopped;
  private int rowCount = 0;
  /**
   * -1 means no row limit.
   */
  private int maxRows = -1;
  private int state = STATE_ROOT;
  private int depth = 0;
  /**
   * Depth at which the current row began; when depth drops below it, the row is complete.
   */
  private int topLevelDepth = -1;
  private int arrayDepth = -1;
  private JsonEventBuilder nestedParser = new JsonEventBuilder();
  private StringBuilder buffer = new StringBuilder();

  @Override
  public int getRowCount()
  {
    return rowCount;
  }

  @Override
  public void setRowCount(int rowCount)
  {
    this.rowCount = rowCount;
  }

  @Override
  public void setMaxRows(int maxRows) {
    this.maxRows = maxRows;
  }

  @Override
  public void setContext(Context context) {
    rowSink = context;
  }

  @Override
  public void setColumnMap(HashMap columnMap) {
    columnNames = columnMap;
  }

  @Override
  public void setFieldRepeats(int[] repeats)
  {
    fieldRepeats = repeats;
  }

  @Override
  public void setNullPadding(int[] padding) {
    nullPadding = padding;
  }

  @Override
  public void setRepeatedFlags(boolean[] flags) {
    repeatedFlags = flags;
  }

  @Override
  public void setColumnNames(String[] names)
  {
  }

  @Override
  public void setTypeCodes(int[] codes) {
    typeCodes = codes;
  }

  @Override
  public boolean isIdle() {
    return (state == STATE_ROOT) && (depth == 0);
  }

  @Override
  public void checkError() throws CodecException {
    if (error != null)
      throw error;
  }

  public static String unquote(String str)
  {
    if ((str == null) || (str.equals("null"))) {
      return null;
    }
    // Example: "\"abc\"" gives abc and 12 stays 12; surrounding quotes are removed only when both
    // ends are quotes.
    if ((str.charAt(0) == '"') && (str.charAt(str.length() - 1) == '"')) {
      return str.substring(1, str.length() - 1);
    }
    return str;
  }

  @Override
  public void onValue(String token)
  {
    if (error != null) {
      return;
    }
    if (stopped)
      return;
    if (state == STATE_NESTED) {
      nestedParser.onValue(token);
      return;
    }
    if (state == STATE_ARRAY) {
      return;
    }
    String str = unquote(token);
    int i = typeCodes[fieldIndex];
    // Non-null text is unescaped through the shared buffer, which is cleared first.
    if (str != null) {
      buffer.setLength(0);
      CodecUtils.unescape(str, false, buffer);
      str = buffer.toString();
    }
    if (str == null) {
      // A null cell advances fieldIndex by fieldRepeats and adds nullPadding nulls, so one null
      // can fill several columns.
      int j = nullPadding[fieldIndex];
      fieldIndex += fieldRepeats[fieldIndex];
      for (int k = 0; k < j; k++)
        values.add(null);
    }
    else
    {
      // Timestamp cells become tick strings; cells of every other type stay as text.
      if (i == QueryResponseHandler.TYPE_TIMESTAMP)
        values.add(parseTimestamp(str));
      else
        values.add(str);
      fieldIndex += 1;
    }
  }

  @Override
  public void onStart(String token) {
    if (error != null) {
      return;
    }
    if (state == STATE_NESTED) {
      nestedParser.onStart(token);
      return;
    }
    // Depth is counted before the stopped check so it stays balanced after the row limit is
    // reached.
    boolean opening = (token.equals("{")) || (token.equals("["));
    if (opening)
      depth += 1;
    if (stopped)
      return;
    switch (state) {
    case STATE_ROOT:
      // An "f" token starts a row: values is sized to the column map and fieldIndex starts at 1.
      if (token.equals("f")) {
        topLevelDepth = depth;
        values = new Vector(columnNames.size());
        fieldIndex = 1;
        state = STATE_FIELD;
      }
      break;
    case STATE_FIELD:
      if (token.equals("v")) {
        state = STATE_VALUE;
      }
      break;
    case STATE_VALUE:
      // In the value state, "[" on a repeated field starts a nested build; on a non-repeated field
      // the array is skipped and padded with nulls like a null cell.
      boolean notRepeated = !repeatedFlags[fieldIndex];
      if (token.equals("[")) {
        arrayDepth = depth;
        if (!notRepeated) {
          state = STATE_NESTED;
          nestedParser.reset();
        }
        else {
          state = STATE_ARRAY;
          int i = nullPadding[fieldIndex];
          fieldIndex += fieldRepeats[fieldIndex];
          for (int j = 0; j < i; j++)
            values.add(null);
        }
      }
      else if (token.equals("{"))
      {
        fieldIndex += 1;
        state = STATE_FIELD;
      } else {
        state = STATE_FIELD;
      }
      break;
    }
  }

  @Override
  public void onEnd(String token)
  {
    if (error != null)
      return;
    if (state == STATE_NESTED) {
      nestedParser.onEnd(token);
      if (nestedParser.isComplete()) {
        state = STATE_FIELD;

        values.add(nestedParser.getResult());
        fieldIndex += 1;

        // The nested builder consumed the closing token, so depth is lowered here to match the
        // rise made when the array opened.
        depth -= 1;
      }
      return;
    }

    boolean closing = (token.equals("]")) || (token.equals("}"));
    if (closing)
      depth -= 1;
    if (stopped)
      return;
    switch (state) {
    case STATE_VALUE:
      state = STATE_FIELD;
      break;
    case STATE_ARRAY:
      // The skipped array ends only when depth falls below its opening depth, so inner brackets do
      // not end it early.
      if (depth < arrayDepth) {
        state = STATE_FIELD;
      }
      break;
    case STATE_FIELD:
      if (depth < topLevelDepth)
      {
        state = STATE_ROOT;
        rowCount += 1;
        try {
          Properties row = rowSink.newRow();
          row.setDataRow(true);
          row.setColumnMap(columnNames);
          row.setValues(values);

          rowSink.commitRow();
        } catch (CodecException e) {
          // onEnd cannot throw the checked exception, so it is kept for checkError.
          error = e;
        }

        // Example: with maxRows 10, the tenth commit sets stopped, and later events change only
        // depth.
        if ((maxRows != -1) && (rowCount == maxRows))
        {
          stopped = true;
          state = STATE_ROOT;
        }
      }

      break;
    }
  }

  @Override
  public void onError(int code, String message)
  {
  }

  @Override
  public void onComment(String text)
  {
  }

  @Override
  public void onWhitespace(String text)
  {
  }

  @Override
  public void startDocument()
  {
  }

  @Override
  public void endDocument()
  {
  }

  // converts epoch seconds to 100 ns ticks counted from 0001-01-01 (62135596800 seconds before 1970)
  static String parseTimestamp(String str) {
    // Exponent notation goes through BigDecimal; a malformed number gives null.
    if (str.contains("E")) {
      try {
        // For example, "1.5E9" gives (62135596800 + 1500000000) × 10^7 = 636355968000000000,
        // computed exactly.
        return "" + new java.math.BigDecimal(str).add(java.math.BigDecimal.valueOf(QueryResponseHandler.EPOCH_TICKS_SECONDS)).movePointRight(7).longValue(); }
      catch (NumberFormatException e)
      {
      }
      return null;
    }
    try
    {
      long seconds = 0L;
      int padding = 0;
      int fraction = 0;
      int dot = str.indexOf('.');
      if (dot == -1) {
        seconds = CodecUtils.parseLong(str, 0L);
      } else {
        // padding is the number of digits needed to reach six fractional digits: for "12.5", dot
        // is 2 and padding is 6 - 2 + 1 = 5, so fraction 5 becomes 500000 microseconds.
        padding = 6 - (str.length() - dot) + 1;
        seconds = CodecUtils.parseLong(str.substring(0, dot), 0L);

        fraction = CodecUtils.parseInt(str.substring(dot + 1), 0);

        // scale the fraction to microseconds
        if (fraction != 0) {
          while (padding > 0) {
            fraction *= 10;
            padding--;
          }

        }
        // before 1970 the fraction counts back, also when the whole seconds are "-0"
        if (str.startsWith("-"))
          fraction = -fraction;
      }

      seconds += QueryResponseHandler.EPOCH_TICKS_SECONDS;

      // Whole seconds and microseconds are scaled to ticks separately and then added.
      long ticks = seconds * QueryResponseHandler.TICKS_PER_SECOND + fraction * QueryResponseHandler.TICKS_PER_MICRO;

      return "" + ticks; } catch (CodecException e) {
    }
    // Reached only after a CodecException during parsing, in which case the input text is returned
    // unchanged.
    return str;
  }
}
