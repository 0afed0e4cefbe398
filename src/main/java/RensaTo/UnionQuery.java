package RensaTo;

/** Two queries joined by a set operator (SetOperation is the one). */
public interface UnionQuery extends JoinSource {
}
