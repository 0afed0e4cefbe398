package RensaTo;

/** Marks a function node made by name. */
public interface FunctionInterface {
}
