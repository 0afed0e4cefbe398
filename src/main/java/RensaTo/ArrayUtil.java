package RensaTo;

/**
 * Small static helpers shared by the components: paths and arrays.
 */
public class ArrayUtil {
	/** Joins a directory and a name with one separator; an empty directory gives the name. */
	public static String combine(String dir, String name) {
		if (dir == null || dir.isEmpty())
			return name == null ? "" : name;
		if (name == null || name.isEmpty())
			return dir;
		return dir.endsWith("/") || dir.endsWith("\\") ? dir + name : dir + java.io.File.separator + name;
	}

	public static void copy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}
}
