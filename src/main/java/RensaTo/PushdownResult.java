package RensaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * What of a condition goes to one table: the predicate pushed (or none) and whether a residual is
 * left for the engine. Direct: all of it is pushed; partial: some is pushed, some left.
 */
public class PushdownResult {
	private final ArrayList<PartialWhere> predicates = new ArrayList<PartialWhere>();
	private boolean residual;

	public static PushdownResult direct(String sql) {
		PushdownResult r = new PushdownResult();
		r.predicates.add(new PartialWhere(sql));
		return r;
	}

	public static PushdownResult residual() {
		PushdownResult r = new PushdownResult();
		r.residual = true;
		return r;
	}

	/** A result that pushes nothing is all residual. */
	public void normalize() {
		if (predicates.isEmpty()) residual = true;
	}

	public boolean hasResidual() {
		return residual;
	}

	public boolean isDirect() {
		return !residual && !predicates.isEmpty();
	}

	public boolean isPartial() {
		return residual && !predicates.isEmpty();
	}

	/** Both pushed parts hold; what either leaves stays. */
	public PushdownResult and(PushdownResult other, DbConnection db) {
		PushdownResult r = new PushdownResult();
		r.residual = residual || other.residual;
		if (predicates.isEmpty()) r.predicates.addAll(other.predicates);
		else if (other.predicates.isEmpty()) r.predicates.addAll(predicates);
		else r.predicates.add(predicates.get(0).combine(other.predicates.get(0), db));
		return r;
	}

	/** Only an OR pushed whole narrows the rows. */
	public PushdownResult or(PushdownResult other) {
		if (!isDirect() || !other.isDirect()) return residual();
		return direct("(" + predicates.get(0).toSql() + ") OR (" + other.predicates.get(0).toSql() + ")");
	}

	/** The negation of a result pushed whole. */
	public PushdownResult wrap(DbConnection db) {
		return isDirect() ? direct("NOT (" + predicates.get(0).toSql() + ")") : residual();
	}

	public List<PartialWhere> getPredicates() {
		return predicates;
	}
}
