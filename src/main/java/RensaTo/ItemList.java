package RensaTo;

import java.util.ArrayList;

/** A list of model items (select items, arguments, rows). */
public class ItemList<T> extends ArrayList<T> {
}
