package RensaTo;

/**
 * A formatter of script values: the value and the formatter's parameters give the formatted
 * text. A formatter overrides evaluate or applyStyle; unchanged, the value comes back as it is.
 */
public abstract class BaseFunction {
	public String evaluate(String value, String[] parameters) throws DataException {
		return applyStyle(value, parameters);
	}

	public String applyStyle(String value, String[] parameters) throws DataException {
		return value;
	}
}
