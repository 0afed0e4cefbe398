package RensaTo;

/**
 * The provider's paging mode: the service pages by token (see PageProvider).
 */
public class PagingStrategy {
}
