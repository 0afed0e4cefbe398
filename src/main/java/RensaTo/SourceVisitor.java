package RensaTo;

import java.util.List;

/**
 * Visits the sources of a statement; visitors are chained, and errors are collected in a shared
 * list rather than thrown.
 */
public abstract class SourceVisitor {
	protected final SourceVisitor next;
	protected final List<Exception> errors;

	protected SourceVisitor(SourceVisitor next, List<Exception> errors) {
		this.next = next;
		this.errors = errors;
	}

	public abstract void visit(ConnectionHandler root, MetadataProvider data) throws Exception;
}
