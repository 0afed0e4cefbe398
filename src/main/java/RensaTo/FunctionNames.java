/*
 * Constants for eleven aggregate names, each in upper case, so a name is upper-cased, or compared
 * ignoring case, before matching. COUNT_DISTINCT is a name of its own rather than COUNT with
 * DISTINCT.
 */
package RensaTo;

/** The aggregate function names the resolvers reserve (upper case). */
public class FunctionNames {
	public static final String AVG = "AVG";
	public static final String COUNT_DISTINCT = "COUNT_DISTINCT";
	public static final String MAX = "MAX";
	public static final String MIN = "MIN";
	public static final String SUM = "SUM";
	public static final String ARRAY_AGG = "ARRAY_AGG";
	public static final String STRING_AGG = "STRING_AGG";
	public static final String STDDEV = "STDDEV";
	public static final String VARIANCE = "VARIANCE";
	public static final String COUNT = "COUNT";
	public static final String ANY_VALUE = "ANY_VALUE";
}
