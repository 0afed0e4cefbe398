package RensaTo;

/**
 * Access to a store.
 */
public interface StoreAccess {
}
