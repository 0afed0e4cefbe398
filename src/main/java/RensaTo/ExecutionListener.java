/*
 * Extends ProviderListener with void callbacks whose data arrives only as positional arguments, so
 * a caller and an implementer must agree on what each position holds; an implementer must supply
 * every method.
 */
package RensaTo;

public interface ExecutionListener extends ProviderListener {
	void onIntStringEvent(int param1, String param2);

	void onTableEvent(String param1, int param2, String param3);

	/**
	 * Same signature as onIntStringEvent, so only the method the caller picks tells the two events
	 * apart.
	 */
	void onIntStringAltEvent(int param1, String param2);

	void onColumnEvent(String param1, int param2, String param3, String param4, String param5);

	void onBytesEvent(String param1, byte[] param2);

	/**
	 * Same signature as onBytesEvent.
	 */
	void onBytesAltEvent(String param1, byte[] param2);

	void onJobEvent(String param1, String param2, String param3, boolean param4, long param5, String param6, boolean param7);

	void onSchemaEvent(String param1, int param2, String param3, String param4, String param5);

	void onArrayEvent(String param1, int param2, String param3, String param4, String param5, String[] param6);

	void onDataEvent(String param1, int param2, String param3, String param4, String param5, long param6, int param7, byte[] param8, boolean[] param9);

	void onIntEvent(String param1, int param2, String param3, int param4);

	void onFullEvent(String param1, int param2, String param3, String param4, String param5, String param6);

	/**
	 * Shares its signature with onFullEvent, onFullThirdEvent and onLastEvent; the five-argument
	 * methods such as onPartialEvent and onSchemaEvent likewise share one shape.
	 */
	void onFullAltEvent(String param1, int param2, String param3, String param4, String param5, String param6);

	void onFullThirdEvent(String param1, int param2, String param3, String param4, String param5, String param6);

	void onPartialEvent(String param1, int param2, String param3, String param4, String param5);

	void onPartialAltEvent(String param1, int param2, String param3, String param4, String param5);

	void onLastEvent(String param1, int param2, String param3, String param4, String param5, String param6);

	void onExtraEvent(String param1, int param2, String param3, String param4, String param5);

	void onFinalEvent(String param1, int param2, String param3, String param4, String param5);

	void onShortEvent(String param1, int param2, String param3, String param4);

	void onShortAltEvent(String param1, int param2, String param3, String param4);
}
