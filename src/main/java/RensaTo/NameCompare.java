package RensaTo;

/** Name comparisons (StringUtil's). */
public class NameCompare extends StringUtil {
}
