package RensaTo;

/** What an item is evaluated against; constant items need nothing from it. */
public class ExecContext {
}
