package RensaTo;

/** What a value is read in: the settings of the whole read. */
public class ReadContext {
}
