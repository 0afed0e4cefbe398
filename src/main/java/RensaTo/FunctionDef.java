package RensaTo;

/** A function the registry knows: where it runs and how many arguments it takes. */
public class FunctionDef implements FunctionInfo {
	private final String name;
	private final boolean serverSide;
	private final int minArgs;
	private final int maxArgs;

	public FunctionDef(String name, boolean serverSide, int minArgs, int maxArgs) {
		this.name = name;
		this.serverSide = serverSide;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	public String getName() {
		return name;
	}

	public boolean isServerSide() {
		return serverSide;
	}

	public int getMinArgs() {
		return minArgs;
	}

	public int getMaxArgs() {
		return maxArgs;
	}
}
