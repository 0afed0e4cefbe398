package RensaTo;

/** Marker for what a SourceProvider hands out. */
public interface Source {
}
