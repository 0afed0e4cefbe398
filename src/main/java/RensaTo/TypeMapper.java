package RensaTo;

/**
 * The driver's type code of a column for its java.sql.Types code: the driver reports the JDBC
 * codes themselves.
 */
public class TypeMapper {
	public static int mapType(int sqlType) {
		return sqlType;
	}
}
