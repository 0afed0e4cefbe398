package RensaTo;

import java.util.ArrayList;

/** The column names of a ColumnBlock, in the order read. */
public class NameList extends ArrayList<String> {
}
