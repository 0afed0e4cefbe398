package RensaTo;

/** Marker for listeners of a provider's execution events. */
public interface ProviderListener {
}
