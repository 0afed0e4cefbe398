package RensaTo;

/**
 * Marks that the provider evaluates queries at the source, named by the registry.
 */
public class QueryEvaluator {
}
