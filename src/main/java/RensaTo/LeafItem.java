package RensaTo;

/** A node the resolvers keep whole (an aggregate call). */
public interface LeafItem {
	/** True when a * may stand as its argument: COUNT(*). */
	boolean isQualified();
}
