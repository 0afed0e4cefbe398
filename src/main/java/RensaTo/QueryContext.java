package RensaTo;

/** What a writer for a nested query is created with (see BaseSqlBuilder.createWriter). */
public class QueryContext {
}
