package RensaTo;

/**
 * Message formats of the command line parser; {0} is the option name.
 */
public class Messages {
    public static final String UNKNOWN_OPTION = "Unknown option: {0}";
    public static final String MISSING_VALUE = "Missing value for option: {0}";
}
