package RensaTo;

import java.util.ArrayList;

/** The terms a table's column is compared with. */
public class TermList extends ArrayList<Term> {
}
