package RensaTo;

import java.sql.Types;

/** Works out the result type of a call: counts are BIGINT, anything else is left to the server. */
public class TypeResolver {
	public static final TypeResolver INSTANCE = new TypeResolver();

	public ValueType resolveType(FunctionCall call) {
		String name = call.getName().toUpperCase();
		return new ValueType(name.equals("COUNT") || name.equals("COUNT_DISTINCT") ? Types.BIGINT : Types.OTHER);
	}
}
