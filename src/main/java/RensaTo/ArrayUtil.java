package RensaTo;

/**
 * Array helpers.
 */
public class ArrayUtil {
	public static void copy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}
}
