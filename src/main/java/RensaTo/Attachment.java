package RensaTo;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A body part of a MIME message that is not a form field: its data and the values of its
 * headers. The data comes as bytes, or is read from the input stream or the file named by
 * Filename when the message is prepared; the message's save() writes it to the output stream.
 * Header holds the part's other header lines.
 */
public class Attachment
{
	private String name = "", contentType = "", contentId = "", encoding = "", location = "";
	private String filename = "", disposition = "", description = "", header = "";
	private byte[] bytes;
	private int size;
	private InputStream inputStream;
	private OutputStream outputStream;

	public Attachment()
	{
	}

	/** A text attachment, kept as UTF-8. */
	public Attachment(String body)
	{
		this(StringUtil2.getBytes(body));
		contentType = "text/plain; charset=UTF-8";
	}

	public Attachment(byte[] bytes)
	{
		this.bytes = bytes;
	}

	public Attachment(InputStream inputStream)
	{
		this.inputStream = inputStream;
	}

	public Attachment(InputStream inputStream, String name)
	{
		this.inputStream = inputStream;
		this.name = name;
	}

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getContentType() { return contentType; }

	public void setContentType(String contentType) { this.contentType = contentType; }

	public String getContentId() { return contentId; }

	public void setContentId(String contentId) { this.contentId = contentId; }

	/** The Content-Transfer-Encoding. */
	public String getEncoding() { return encoding; }

	public void setEncoding(String encoding) { this.encoding = encoding; }

	public String getLocation() { return location; }

	public void setLocation(String location) { this.location = location; }

	public String getFilename() { return filename; }

	public void setFilename(String filename) { this.filename = filename; }

	public String getDisposition() { return disposition; }

	public void setDisposition(String disposition) { this.disposition = disposition; }

	public String getDescription() { return description; }

	public void setDescription(String description) { this.description = description; }

	public String getHeader() { return header; }

	public void setHeader(String header) { this.header = header; }

	public byte[] getBytes() { return bytes; }

	public void setBytes(byte[] bytes) { this.bytes = bytes; }

	/** The size the part was given; a parsed part has its decoded size. */
	public int getSize() { return size; }

	public void setSize(int size) { this.size = size; }

	public InputStream getInputStream() { return inputStream; }

	public void setInputStream(InputStream inputStream) { this.inputStream = inputStream; }

	public OutputStream getOutputStream() { return outputStream; }

	public void setOutputStream(OutputStream outputStream) { this.outputStream = outputStream; }

	/** The number of bytes held. */
	public int getLength()
	{
		return bytes == null ? 0 : bytes.length;
	}
}
