package RensaTo;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date value for a specific day of a specific month in a specific year.
 * <p>
 * Instances are created by the static <code>parse</code> methods of this class.
 */
public class DateValue {
    /**
     * Shared by all public parse overloads; formats that match are added to it and tried early in
     * later calls.
     */
    private static DateFormatCache cache = new DateFormatCache();

    /**
     * The internal representation of the date as a calendar object.
     */
    private Calendar calendar;

    /**
     * The calendar keeps the time zone and locale the text was parsed with.
     */
    private DateValue(Date date, TimeZone timeZone, Locale locale) {
        this.calendar = Calendar.getInstance(timeZone, locale);
        this.calendar.setTime(date);
    }
     
    public static DateFormat getDateFormat (String format) {
        return cache.get (format);
    }

    /**
     * Parses the given text into a <b>date</b> object.
     *
     * @param text The text.
     * @return DateValue
     * @throws DataException if error parsing date value. 
     */
    public static DateValue parse (String text) throws DataException {
        return parse (text, null, null, null, cache);
    }

    /**
     * Parses the given text into a <b>date</b> object, trying the specified format pattern first.
     *
     * @param text The text.
     * @param format Format pattern to use for date parsing.
     * @return DateValue
     * @throws DataException if error parsing date value. 
     * @see #parse(String)
     */
    public static DateValue parse (String text, String format) throws DataException {
        return parse (text, format, null, null, cache);
    }

    /**
     * Parses the given text into a <b>date</b> object, trying the specified format pattern first.
     *
     * @param text The text.
     * @param format Format pattern to use for date parsing.
     * @param otherFormats Array of other format pattern to try for date parsing.
     * @return DateValue
     * @throws DataException if error parsing date value. 
     * @see #parse(String, String)
     */
    public static DateValue parse (String text, String format, String[] otherFormats) throws DataException {
        return parse (text, format, otherFormats, null, cache);
    }

    /**
     * Parses the given text into a <b>date</b> object, trying the specified format pattern first.
     *
     * @param text The text.
     * @param format Format pattern to use for date parsing.
     * @param otherFormats Array of other format pattern to try for date parsing.
     * @param locale Locale used for date parsing.
     * @return DateValue
     * @throws DataException if error parsing date value. 
     * @see #parse(String, String, String[])
     */
    public static DateValue parse (String text, String format, String[] otherFormats, Locale locale) throws DataException {
        return parse (text, format, otherFormats, locale, cache);
    }

    /**
     *  Tries the given format, the cached formats, the other formats, the locale formats
     *  and the cached patterns, in this order.
     *  @param text String
     *  @param format String
     *  @param otherFormats String[] 
     *  @param locale Locale
     *  @param cache DateFormatCache  
     *  throws DataException
     */
    static DateValue parse (String text, String format, String[] otherFormats, Locale locale, DateFormatCache cache)
        throws DataException {
        DateValue dt = null;
        // The default time zone is read on every call; the formats tried and the resulting
        // calendar all use it.
        TimeZone timeZone = TimeZone.getDefault();
        if (locale == null)
            locale = Locale.getDefault();
        if (!StringUtils.isEmpty(format)) {
            // Only a format taken from the cache is added back after a match; one created here
            // from the pattern is not added.
            DateFormat df = cache.get (format);
            if (df == null) {
                dt = parseWithFormat (text, createFormat(format, timeZone, locale), timeZone, locale);
                if (dt != null)
                    return dt;
            }
            else {
                dt = parseWithFormat (text, df, timeZone, locale);
                if (dt != null) {
                    cache.add (df);
                    return dt;
                }
            }
        }
        // Cached formats are tried before the caller's other formats, so a format cached by an
        // earlier call wins when both would match.
        if ((dt = parseWithCache(text, cache, timeZone, locale)) != null)
            return dt;
        if (otherFormats != null && otherFormats.length > 0) {
            if ((dt = parseWithPatterns(text, otherFormats, cache, timeZone, locale)) != null)
                return dt;
        }
        if ((dt = parseWithLocaleFormats(text, cache, timeZone, locale)) != null)
            return dt;
        // Patterns known to the cache are the last resort. If none fully matches, DataException is
        // thrown with the text in its message.
        otherFormats = cache.getPatterns();
        if (otherFormats != null && otherFormats.length > 0) {
            if ((dt = parseWithPatterns(text, otherFormats, cache, timeZone, locale)) != null)
                return dt;
        }
        throw new DataException ("", "Error parsing Date value ["+text+"].");
    }

    /**
     *  returns DateValue
     *  @param text String
     *  @param df DateFormat
     *  @param timeZone TimeZone
     *  @param locale Locale  
     *  returns null if the text does not fully parse
     */
    private static DateValue parseWithFormat (String text, DateFormat df, TimeZone timeZone, Locale locale) 
        throws DataException {
        // Text this format does not fully parse gives null, so the other formats are tried.
        Date date = parseExact(text, df);
        if (date == null)
            return null;
        return new DateValue(date, timeZone, locale);
    }

    /**
     *  returns DateValue, or null if no cached format parses the text
     *  @param text String
     *  @param cache DateFormatCache
     *  @param timeZone TimeZone
     *  @param locale Locale
     */
    private static DateValue parseWithCache(String text, DateFormatCache cache, TimeZone timeZone, Locale locale) {
        Date date;
        DateFormatCache.Entry c = cache.getFirst();
        while (c != null) {
            if ((date = parseExact(text, c.format)) != null)
                return new DateValue(date, timeZone, locale);
            c = c.next;
        }
        return null;
    }

    /**
     *  returns DateValue, or null if no pattern parses the text
     *  @param text String
     *  @param patterns String[]
     *  @param cache DateFormatCache 
     *  @param timeZone TimeZone
     *  @param locale Locale
     */
    private static DateValue parseWithPatterns(String text, String[] patterns, DateFormatCache cache, TimeZone timeZone, Locale locale) {
        int i = 0;
        Date date;
        // One SimpleDateFormat is reused for every pattern. applyPattern keeps its locale, time
        // zone and non-lenient setting, and the cast holds because createFormat made the instance.
        DateFormat df = null;
        while (patterns != null && i < patterns.length) {
            if (df == null)
                df = createFormat(patterns[i], timeZone, locale);
            else
                ((SimpleDateFormat)df).applyPattern(patterns[i]);
            if ((date = parseExact(text, df)) != null) {
                // Only the matching instance is cached, and the loop returns at once, so the
                // shared instance is not changed again after being added.
                cache.add(df);
                return new DateValue(date, timeZone, locale);
            }
            i += 1;
        }
        return null;
    }

    /**
     *  returns DateValue, or null if no format of the locale parses the text
     *  @param text String
     *  @param cache DateFormatCache 
     *  @param timeZone TimeZone
     *  @param locale Locale
     */
    private static DateValue parseWithLocaleFormats(String text, DateFormatCache cache, TimeZone timeZone, Locale locale) {
        int i;
        Date date;
        DateFormat df;
        // Raw list; each element must be a DateFormat for the cast below.
        ArrayList l = cache.getFormats(locale);
        for (i = 0; i < l.size(); i++) {
            df = (DateFormat) l.get(i);
            if ((date = parseExact(text, df)) != null) {
                cache.add(df);
                return new DateValue(date, timeZone, locale);
            }
        }
        return null;
    }

    /**
     * Return the parse Date for specified text, DateFormat. Return null if the given text does not fully parse
     * @param text String
     * @param df DateFormat
     * @return Date
     */
    private static Date parseExact (String text, DateFormat df) {
        // The ParsePosition form of parse returns null on failure instead of throwing, and leaves
        // the index at 0. The length check below then rejects any non-empty text.
        ParsePosition pos = new ParsePosition (0);
        Date date = df.parse (text, pos);
        // The whole text must be consumed. With pattern yyyy-MM-dd, an 11-character text with one
        // extra trailing character stops at index 10, so it yields null instead of a date built
        // from the first 10 characters.
        if (text.length() != pos.getIndex())  // return null if not fully parse the given text
            return null;
        return date;
    }

    /**
     * Create a non-lenient SimpleDateFormat
     * @param format String
     * @param timeZone TimeZone
     * @param locale Locale
     * @return SimpleDateFormat
     */
    private static SimpleDateFormat createFormat (String format, TimeZone timeZone, Locale locale) {
        SimpleDateFormat df = new SimpleDateFormat (format, locale);
        // Non-lenient, so out-of-range fields such as month 13 or day 32 are rejected instead of
        // rolling over into the next month or year.
        df.setLenient (false);
        df.setTimeZone (timeZone);
        return df;
    }

    /**
     * Returns the year component of the date object.
     *
     * @return int
     * @see #getMonth()
     * @see #getDay()
     */
    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Returns the month component of the date object.
     *
     * @return int
     * @see #getYear()
     * @see #getDay()
     */
    public int getMonth() {
        // Calendar.MONTH is zero-based, so January (0) becomes 1 and December (11) becomes 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Returns the day component of the date object.
     *
     * @return int
     * @see #getYear()
     * @see #getMonth()
     */
    public int getDay() {
        // Calendar.DATE is the day of the month, starting at 1.
        return calendar.get(Calendar.DATE);
    }

    /**
     * Returns the Date value of the date object.
     *
     * @return Date object
     */
    public Date getDate() {
        // Calendar.getTime builds a new Date on each call, so changing the returned Date leaves
        // this value unchanged.
        return calendar.getTime();
    }

    /**
     * Returns the string representation of this object using default settings.
     * This returns a string representation of the date in the default locale.
     *
     * @return String
     * @see #format(DateFormat)
     * @see #format(String,Locale)
     */
    @Override
    public String toString() {
        // Uses the default locale and the format's default time zone, so the text can differ
        // between machines.
        return format (DateFormat.getDateInstance (DateFormat.MEDIUM, Locale.getDefault()));
    }

    /**
     * Returns a string that represents the value of this object in the specified date format defined by <b>df.</b>
     *
     * @param df Format object
     * @return String
     * @see #format(String,Locale)
     */
    public String format (DateFormat df) {
        // The text is in df's own time zone, which may differ from the calendar's.
        return df.format (calendar.getTime());
    }

    /**
     * Returns a String that represents the value of this object using the specified format pattern.
     * For valid format patterns, see docs for class SimpleDateFormat.
     *
     * @param pattern String
     * @param locale Locale
     * @return String
     * @see #format(DateFormat)
     */
    public String format (String pattern, Locale locale) {
        // Builds a new non-lenient format in the current default time zone on every call.
        return format (createFormat(pattern, TimeZone.getDefault(), locale));
    }
}
