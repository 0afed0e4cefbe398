package RensaTo;

/**
 * Events the MIME engine raises on its owner while it parses a message.
 */
public interface MimeCallback
{
	void onAttachmentAdded(int index, String contentType, byte[] data);

	void onAttachmentRemoved(int index);

	void notifyPartChanged(int index, String name);
}
