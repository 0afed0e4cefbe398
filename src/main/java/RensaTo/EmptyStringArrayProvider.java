/*
 * Ignores all three arguments and returns a new empty array each time.
 */
package RensaTo;

public class EmptyStringArrayProvider implements StringArrayLookup
{
    public EmptyStringArrayProvider()
    {
    }

    @Override
    public String[] lookup(String s1, String s2, String s3)
    {
        return new String[0];
    }
}
