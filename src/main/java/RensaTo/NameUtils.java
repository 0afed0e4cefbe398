package RensaTo;

/** Name comparisons (StringUtil's). */
public class NameUtils extends StringUtil {
}
