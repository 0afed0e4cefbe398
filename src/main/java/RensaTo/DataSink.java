package RensaTo;

/** Marker for receivers of written data. */
public interface DataSink {
}
