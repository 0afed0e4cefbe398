package RensaTo;

import java.util.ArrayList;

/** The clauses the pushdown leaves for the engine. */
public class Collector extends ArrayList<Clause> {
}
