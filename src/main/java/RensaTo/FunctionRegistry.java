package RensaTo;

import java.util.Hashtable;

/**
 * The functions a connection knows. The source resolves every function it is given (BigQuery's
 * SourceResolvesFunctions is FullFunction), so a name not registered is a server-side function
 * with any number of arguments; the engine's own functions are registered by name.
 */
public class FunctionRegistry {
	private final Hashtable<String, FunctionDef> functions = new Hashtable<String, FunctionDef>();

	public void register(FunctionDef def) {
		functions.put(def.getName().toUpperCase(), def);
	}

	public FunctionDef lookup(FunctionCall call) {
		return lookup(call.getName(), call.getArgs().size(), null);
	}

	public FunctionDef lookup(String name, int argCount, Object scope) {
		FunctionDef def = functions.get(name.toUpperCase());
		return def != null ? def : new FunctionDef(name, true, 0, Integer.MAX_VALUE);
	}
}
