package RensaTo;

/** A row of a result the engine works on. */
public interface Row {
}
