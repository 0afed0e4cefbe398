package RensaTo;

/** Joins the results of a query's parts run apart; the service runs whole queries, so there is none to join. */
public class QueryMerger {
}
