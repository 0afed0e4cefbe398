package RensaTo;

/** The window a windowing function runs over. */
public class WindowSpec {
}
