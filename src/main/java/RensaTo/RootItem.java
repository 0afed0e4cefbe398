package RensaTo;

/** A root whose columns are matched to tables by table name rather than alias. */
public interface RootItem {
}
