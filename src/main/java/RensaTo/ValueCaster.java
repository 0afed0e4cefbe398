package RensaTo;

/** Turns a value into the form a context asks for. */
public interface ValueCaster {
	Object cast(Object input, EvalContext context) throws Exception;
}
