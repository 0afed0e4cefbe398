package RensaTo;

/** What the planner found for a table: how much of its part the service runs. */
public class PlanStatus {
	private final Coverage coverage;

	public PlanStatus(Coverage coverage) {
		this.coverage = coverage;
	}

	public Coverage getCoverage() {
		return coverage;
	}
}
