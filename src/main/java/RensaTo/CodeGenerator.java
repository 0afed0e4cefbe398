package RensaTo;

/**
 * Gathers code written for script tags; this plain form writes each tag by name.
 */
public class CodeGenerator {
	protected final StringBuilder out = new StringBuilder();

	public void writeTag(String name) {
		out.append(name).append('\n');
	}

	@Override
	public String toString() {
		return out.toString();
	}
}
