package RensaTo;

/**
 * StringUtil is a help class which can encapsulate some string related calculations
 * 
 */
public class StringUtil {
  /**
   * A null on either side gives -1, even when both are null. So equalsIgnoreCase(null, null) is
   * false.
   */
  public static int compareIgnoreCase( String str1, String str2 ) {
    if ( str1 == null ) {
      return -1;
    } else if ( str2 == null ) {
      return -1;
    } else {
      return String.CASE_INSENSITIVE_ORDER.compare( str1, str2 );
    }
  }
  
  /**
   * Same null rule as compareIgnoreCase, but compares case-sensitively.
   */
  public static int compareNullSafe( String str1, String str2 ) {
    if ( str1 == null ) {
      return -1;
    } else if ( str2 == null ) {
      return -1;
    } else {
      return str1.compareTo( str2 );
    }
  }
  public static boolean equalsIgnoreCase( String str1, String str2 ) {
    return compareIgnoreCase( str1, str2 ) == 0;
  }
  public static boolean isNullOrEmpty( String str ) {
    return ( str == null || str.length() == 0 );
  }

  /** Case-sensitive equality; a null on either side gives false, as compareNullSafe. */
  public static boolean isEqual( String str1, String str2 ) {
    return compareNullSafe( str1, str2 ) == 0;
  }

  public static boolean isEmpty( String str ) {
    return isNullOrEmpty( str );
  }
  
}
