package RensaTo;

import java.util.Vector;

/**
 * Base of the typed list views: subclasses read elements with their own item type.
 */
public class TypedList {
	protected Vector elements = new Vector();
}
