package RensaTo;

/** Makes an instance of a class through its no-argument constructor. */
class Instantiator {
	static Object create(Class<?> type) throws Exception {
		return type.getDeclaredConstructor().newInstance();
	}
}
