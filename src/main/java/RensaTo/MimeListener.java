package RensaTo;

/**
 * Receives the events of a MimeMessage.
 */
public interface MimeListener
{
	void onAttachmentAdded(int index, String contentType, byte[] data);

	void onAttachmentRemoved(int index);

	void onPartChanged(int index, String name);
}
