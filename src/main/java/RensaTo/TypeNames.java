package RensaTo;

import java.sql.JDBCType;

/** JDBC type names of java.sql.Types codes. */
public class TypeNames {

	/** The JDBC name of the code (INTEGER, VARCHAR...); an unknown code gives VARCHAR. */
	public static String of(int sqlType) {
		try {
			return JDBCType.valueOf(sqlType).getName();
		} catch (IllegalArgumentException e) {
			return JDBCType.VARCHAR.getName();
		}
	}
}
