package RensaTo;

/** A function as the planner sees it: its name (FunctionDef). */
public interface FunctionInfo {
	String getName();
}
