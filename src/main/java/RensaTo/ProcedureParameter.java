package RensaTo;

/** A parameter of a stored procedure, from routines.get: its name and mode. */
public class ProcedureParameter {
	private final String name;
	private final String mode;

	public ProcedureParameter(String name, String mode) {
		this.name = name;
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public String getMode() {
		return mode;
	}
}
