package RensaTo;

/** Looks up the strings that belong to a three-part key. */
public interface StringArrayLookup {
	String[] lookup(String s1, String s2, String s3);
}
