package RensaTo;

/** A source made of two sources, whose leaves are visited one by one. */
public interface JoinSource {
	TableSource getLeft();

	TableSource getRight();
}
