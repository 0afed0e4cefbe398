package RensaTo;

/**
 * Base of the small value models; they copy themselves with clone().
 */
public class BaseModel implements Cloneable {
}
