package RensaTo;

/**
 * Receives JSON events to assemble into text (see JsonEventBuilder).
 */
public interface JsonEventHandler {
	void onBegin();

	void onValue(String value);

	void onValue(int precision, String value);

	void onStart(String name);

	void onKey(String name);

	void onText(String text);

	void onEnd(String name);

	void onFinish();
}
