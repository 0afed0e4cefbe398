package RensaTo;

/**
 * Receives the decoded text of a response. The protocol's other events have no use over
 * REST and do nothing unless overridden.
 */
public interface ResponseListener {
	void onText(char[] data, int start, int len) throws Exception;

	default void onAttribute(String name, int index, String value) {
	}

	default void onCode(int code) {
	}

	default void onMessage(int code, String message) {
	}

	default void onTriple(int code, String name, String value) {
	}

	default void onFlags(String name, boolean[] flags) {
	}

	default void onBlob(byte[] data, String name, String type, String encoding, boolean[] flags) {
	}

	default void onSpecial(String text) {
	}

	default void onRecord(String first, String second, String third, String fourth, String fifth, boolean flag) {
	}

	default void onCount(int count) {
	}

	default void onItem(String name, int index, String value) {
	}
}
