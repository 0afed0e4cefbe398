package RensaTo;

/**
 * Runtime settings a licence may carry; without a licence there are none.
 */
public class RuntimeSettings {
}
