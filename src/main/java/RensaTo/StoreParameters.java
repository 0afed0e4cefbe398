package RensaTo;

/**
 * The parameters a store was loaded with.
 */
public class StoreParameters {
}
