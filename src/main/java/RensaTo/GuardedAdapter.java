package RensaTo;

/** A value adapter that keeps the reader's nesting depth in bounds. */
public abstract class GuardedAdapter<T extends Element> implements ValueAdapter<T> {
}
