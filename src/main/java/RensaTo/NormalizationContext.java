package RensaTo;

/** What a normalization may consult beyond the statement; the hooks pass none yet. */
public final class NormalizationContext {
}
