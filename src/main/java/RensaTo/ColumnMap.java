package RensaTo;

import java.util.HashMap;

/** Columns of other tables mapped to the columns of the current table they equal. */
public class ColumnMap extends HashMap<ColumnItem, ColumnItem> {
}
