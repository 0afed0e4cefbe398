package RensaTo;

/**
 * A formatter of script values; see BaseFunction.
 */
public abstract class BaseFormatter extends BaseFunction {
}
