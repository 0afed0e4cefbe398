package RensaTo;

/**
 * Builds the plan of a table the service runs only in part. The engine evaluates no rest of a
 * query itself, so only a table the service runs whole gives a valid plan.
 */
public class PartialPlanBuilder {
	private boolean valid;

	public PartialPlanBuilder(String table, DbConnection connection, Capabilities options) {
	}

	public void build(PlanStatus status, boolean finalStage) {
		valid = status.getCoverage() == Coverage.Full;
	}

	public boolean isValid() {
		return valid;
	}
}
