package RensaTo;

/** Internal checks of the resolvers: a failed one is a fault of the engine. */
public class Check {
	public static void isTrue(boolean condition) {
		isTrue(condition, "Internal check failed");
	}

	public static void isTrue(boolean condition, String message) {
		if (!condition) throw new IllegalStateException(message);
	}
}
