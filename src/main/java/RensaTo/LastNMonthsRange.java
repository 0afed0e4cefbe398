/*
 * Builds a DATETIME range of whole months, formatted by the connection's date formatter, from a
 * freshly constructed DateTimeValue.
 */
package RensaTo;

class LastNMonthsRange extends DateRangeFunction
{
  public LastNMonthsRange(ConnectionInfo parent)
  {
    super(parent);
  }

  @Override
  public String getName() {
    return "LAST_N_MONTHS";
  }

  @Override
  public TypedValue getStart() {
    DateTimeValue dtv = new DateTimeValue();
    dtv.addMonths(-1 * this.count);
    // Rebuilding from year and month drops day and time: with count 3 and a May base, the start is
    // 1 February 00:00:00.
    dtv = new DateTimeValue(dtv.getYear(), dtv.getMonth(), 1, 0, 0, 0);

    return new TypedValue(ValueType.DATETIME, this.connection.getDateFormatter().format(dtv));
  }

  @Override
  public TypedValue getEnd() {
    DateTimeValue dtv = new DateTimeValue();
    // The end is the first of the base month, so the range ends just before the base month begins.
    dtv = new DateTimeValue(dtv.getYear(), dtv.getMonth(), 1, 0, 0, 0);
    return new TypedValue(ValueType.DATETIME, this.connection.getDateFormatter().format(dtv));
  }
}
