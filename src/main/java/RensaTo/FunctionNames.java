package RensaTo;

/** The aggregate function names the resolvers reserve (upper case). */
public class FunctionNames {
	public static final String FUNCTION_B = "AVG";
	public static final String FUNCTION_C = "COUNT_DISTINCT";
	public static final String FUNCTION_D = "MAX";
	public static final String FUNCTION_E = "MIN";
	public static final String FUNCTION_F = "SUM";
	public static final String FUNCTION_G = "ARRAY_AGG";
	public static final String FUNCTION_H = "STRING_AGG";
	public static final String FUNCTION_I = "STDDEV";
	public static final String FUNCTION_J = "VARIANCE";
	public static final String FUNCTION_K = "COUNT";
	public static final String FUNCTION_L = "ANY_VALUE";
}
