/*
 * Supplies a Source object through a single getter.
 */
package RensaTo;

public interface SourceProvider
{
	public Source getSource();
}
