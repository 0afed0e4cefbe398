package RensaTo;

/**
 * A function that documents itself as an info block of the script language.
 */
public interface DescribableFunction {
	String getDescription();
}
