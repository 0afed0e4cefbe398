package RensaTo;

/** What a function node sits in (its parent node). */
public interface FunctionContext {
}
