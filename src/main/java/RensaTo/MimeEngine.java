package RensaTo;

import jakarta.activation.DataHandler;
import jakarta.mail.Header;
import jakarta.mail.MessagingException;
import jakarta.mail.internet.ContentDisposition;
import jakarta.mail.internet.ContentType;
import jakarta.mail.internet.InternetHeaders;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeUtility;
import jakarta.mail.internet.ParseException;
import jakarta.mail.util.ByteArrayDataSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The MIME engine under MimeMessage, on Jakarta Mail. It holds the message headers, the encoded
 * body (preamble, parts, epilogue), the named parts (form fields, NamedPart) and the attachments
 * (Attachment). prepare() encodes the parts and attachments into the body and sets Content-Type
 * with a new boundary; parse() decodes the body into them and tells the owner of each. Body text
 * maps bytes one to one (ISO-8859-1). Failures are ArchiveExceptions.
 */
public class MimeEngine
{
	/** Set by the owner while it applies its first settings. */
	public boolean initializing;

	private final MimeCallback owner;
	private boolean validating;
	private InternetHeaders headers = new InternetHeaders();
	private byte[] body = new byte[0];
	private String preamble = "", epilogue = "";
	private final Vector parts = new Vector(), attachments = new Vector();

	/** events: the object the owner names for events; this engine reports through owner. */
	public MimeEngine(MimeCallback owner, Object events)
	{
		this.owner = owner;
	}

	/** When on, a content type that does not parse is refused. */
	public void setValidating(boolean validating)
	{
		this.validating = validating;
	}

	public String getBody()
	{
		return new String(body, StandardCharsets.ISO_8859_1);
	}

	public void setBody(String text)
	{
		body = text == null ? new byte[0] : text.getBytes(StandardCharsets.ISO_8859_1);
	}

	public byte[] getBodyBytes()
	{
		return body;
	}

	public void setBodyBytes(byte[] bytes)
	{
		body = bytes == null ? new byte[0] : bytes;
	}

	public String getPreamble() { return preamble; }

	public void setPreamble(String text) { preamble = text == null ? "" : text; }

	public String getEpilogue() { return epilogue; }

	public void setEpilogue(String text) { epilogue = text == null ? "" : text; }

	public String getContentType()
	{
		return getHeader("Content-Type");
	}

	public void setContentType(String type)
	{
		if (type == null || type.length() == 0)
		{
			headers.removeHeader("Content-Type");
			return;
		}
		if (validating && !initializing)
			contentType(type);
		headers.setHeader("Content-Type", type);
	}

	/** The charset parameter of the content type, "" when there is none. */
	public String getCharset()
	{
		try
		{
			String charset = new ContentType(getContentType()).getParameter("charset");
			return charset == null ? "" : charset;
		}
		catch (ParseException e)
		{
			return "";
		}
	}

	public Vector getParts() { return parts; }

	public Vector getAttachments() { return attachments; }

	/** The unfolded value of a message header (several are joined by ", "), "" when absent. */
	public String getHeader(String name)
	{
		String value = headers.getHeader(name, ", ");
		return value == null ? "" : MimeUtility.unfold(value);
	}

	/** Reads the data of the attachments that have none yet from their stream or file. */
	public void load()
	{
		try
		{
			for (Object o : attachments)
			{
				Attachment a = (Attachment) o;
				if (a.getBytes() != null)
					continue;
				if (a.getInputStream() != null)
					a.setBytes(a.getInputStream().readAllBytes());
				else if (a.getFilename().length() > 0)
					a.setBytes(Files.readAllBytes(new File(a.getFilename()).toPath()));
			}
		}
		catch (IOException e)
		{
			throw new ArchiveException(e);
		}
	}

	/** Reads a whole message: the header block, then the body up to the end of the stream. */
	public void readFrom(InputStream in)
	{
		try
		{
			headers = new InternetHeaders(in);
			body = in.readAllBytes();
		}
		catch (MessagingException | IOException e)
		{
			throw new ArchiveException(e);
		}
	}

	/**
	 * Encodes the named parts and attachments as a multipart body. The subtype is the one of a
	 * multipart content type already set, else form-data when there are named parts, else mixed.
	 * Form-data parts are sent as they are; attachments of other multiparts in base64 unless
	 * their Encoding says otherwise.
	 */
	public void prepare()
	{
		load();
		try
		{
			String type = getContentType();
			boolean multi = type.regionMatches(true, 0, "multipart/", 0, 10);
			ContentType ct = multi ? contentType(type) : new ContentType("multipart", parts.size() > 0 ? "form-data" : "mixed", null);
			boolean form = ct.getSubType().equalsIgnoreCase("form-data");
			String charset = getCharset().length() > 0 ? getCharset() : "UTF-8";
			MimeMultipart mp = new MimeMultipart(ct.getSubType());
			if (preamble.length() > 0)
				mp.setPreamble(preamble);
			for (Object o : parts)
			{
				NamedPart p = (NamedPart) o;
				MimeBodyPart bp = new MimeBodyPart();
				ByteArrayDataSource ds = new ByteArrayDataSource(StringUtil2.toBytes(p.getValue(), charset), "text/plain; charset=" + charset);
				bp.setDataHandler(new DataHandler(ds));
				if (!form)
				{
					bp.setHeader("Content-Type", ds.getContentType());
					bp.setHeader("Content-Transfer-Encoding", MimeUtility.getEncoding(ds));
				}
				ContentDisposition cd = new ContentDisposition(form ? "form-data" : "inline");
				cd.setParameter("name", p.getName());
				bp.setHeader("Content-Disposition", cd.toString());
				mp.addBodyPart(bp);
			}
			for (Object o : attachments)
				mp.addBodyPart(encode((Attachment) o, form));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			mp.writeTo(out);
			out.write(epilogue.getBytes(StandardCharsets.ISO_8859_1));
			body = out.toByteArray();
			ct.setParameter("boundary", new ContentType(mp.getContentType()).getParameter("boundary"));
			headers.setHeader("Content-Type", ct.getBaseType() + ct.getParameterList());
			if (headers.getHeader("MIME-Version") == null)
				headers.setHeader("MIME-Version", "1.0");
		}
		catch (MessagingException | IOException e)
		{
			throw new ArchiveException(e);
		}
	}

	/** Encodes the message again after a change: the same as prepare(). */
	public void update()
	{
		prepare();
	}

	private MimeBodyPart encode(Attachment a, boolean form) throws MessagingException
	{
		MimeBodyPart bp = new MimeBodyPart();
		String type = a.getContentType().length() > 0 ? a.getContentType() : "application/octet-stream";
		bp.setDataHandler(new DataHandler(new ByteArrayDataSource(a.getBytes() == null ? new byte[0] : a.getBytes(), type)));
		bp.setHeader("Content-Type", type);
		ContentDisposition cd = new ContentDisposition(a.getDisposition().length() > 0 ? a.getDisposition() : form ? "form-data" : "attachment");
		if (a.getName().length() > 0)
			cd.setParameter("name", a.getName());
		if (a.getFilename().length() > 0)
			cd.setParameter("filename", new File(a.getFilename()).getName());
		bp.setHeader("Content-Disposition", cd.toString());
		if (a.getEncoding().length() > 0 || !form)
			bp.setHeader("Content-Transfer-Encoding", a.getEncoding().length() > 0 ? a.getEncoding() : "base64");
		if (a.getContentId().length() > 0)
			bp.setContentID(a.getContentId());
		if (a.getDescription().length() > 0)
			bp.setDescription(a.getDescription(), "UTF-8");
		if (a.getLocation().length() > 0)
			bp.setHeader("Content-Location", a.getLocation());
		if (a.getHeader().length() > 0)
		{
			InternetHeaders extra = new InternetHeaders(new ByteArrayInputStream((a.getHeader() + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1)));
			for (Enumeration e = extra.getAllHeaders(); e.hasMoreElements();)
			{
				Header h = (Header) e.nextElement();
				if (bp.getHeader(h.getName()) == null)
					bp.addHeader(h.getName(), h.getValue());
			}
		}
		return bp;
	}

	/**
	 * Decodes a multipart body. A part with a name and no file name becomes a named part; any
	 * other part an attachment. The owner hears of each attachment removed, named part and
	 * attachment added. A body that is not multipart gives no parts.
	 */
	public void parse()
	{
		for (int i = attachments.size() - 1; i >= 0; i--)
		{
			attachments.removeElementAt(i);
			owner.onAttachmentRemoved(i);
		}
		parts.clear();
		String type = getContentType();
		if (!type.regionMatches(true, 0, "multipart/", 0, 10))
			return;
		try
		{
			MimeMultipart mp = new MimeMultipart(new ByteArrayDataSource(body, type));
			// The line break before the first boundary belongs to the boundary.
			preamble = mp.getPreamble() == null ? "" : mp.getPreamble().replaceFirst("\\r?\\n$", "");
			for (int i = 0; i < mp.getCount(); i++)
			{
				MimeBodyPart bp = (MimeBodyPart) mp.getBodyPart(i);
				byte[] data = bp.getInputStream().readAllBytes();
				String[] disposition = bp.getHeader("Content-Disposition");
				ContentDisposition cd = disposition == null ? null : new ContentDisposition(disposition[0]);
				String name = cd == null ? null : cd.getParameter("name");
				String filename = bp.getFileName();
				if (name != null && filename == null)
				{
					String charset = contentType(bp.getContentType()).getParameter("charset");
					if (charset == null)
						charset = getCharset().length() > 0 ? getCharset() : "UTF-8";
					parts.add(new NamedPart(name, new String(data, charset)));
					owner.notifyPartChanged(parts.size() - 1, name);
					continue;
				}
				Attachment a = new Attachment(data);
				a.setName(name == null ? "" : name);
				a.setFilename(filename == null ? "" : filename);
				a.setDisposition(cd == null ? "" : cd.getDisposition());
				a.setContentType(bp.getContentType());
				a.setContentId(value(bp, "Content-ID"));
				a.setEncoding(value(bp, "Content-Transfer-Encoding"));
				a.setLocation(value(bp, "Content-Location"));
				a.setDescription(bp.getDescription() == null ? "" : bp.getDescription());
				StringBuilder lines = new StringBuilder();
				for (Enumeration e = bp.getAllHeaderLines(); e.hasMoreElements();)
					lines.append(lines.length() > 0 ? "\r\n" : "").append(e.nextElement());
				a.setHeader(lines.toString());
				a.setSize(data.length);
				attachments.add(a);
				owner.onAttachmentAdded(attachments.size() - 1, a.getContentType(), data);
			}
			String text = getBody();
			int end = text.lastIndexOf("--" + contentType(type).getParameter("boundary") + "--");
			end = end < 0 ? -1 : text.indexOf('\n', end);
			epilogue = end < 0 ? "" : text.substring(end + 1);
		}
		catch (MessagingException | IOException e)
		{
			throw new ArchiveException(e);
		}
	}

	private static String value(MimeBodyPart bp, String name) throws MessagingException
	{
		String value = bp.getHeader(name, ", ");
		return value == null ? "" : MimeUtility.unfold(value).trim();
	}

	private static ContentType contentType(String type)
	{
		try
		{
			return new ContentType(type);
		}
		catch (ParseException e)
		{
			throw new ArchiveException(e, "Invalid content type '" + type + "': " + e.getMessage());
		}
	}

	/** Writes the header block and the body. */
	public void writeTo(OutputStream out)
	{
		try
		{
			for (Enumeration e = headers.getAllHeaderLines(); e.hasMoreElements();)
				out.write((e.nextElement() + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(new byte[] {'\r', '\n'});
			out.write(body);
			out.flush();
		}
		catch (IOException e)
		{
			throw new ArchiveException(e);
		}
	}

	/** Writes each attachment's data to its output stream, where it has one. */
	public void save()
	{
		try
		{
			for (Object o : attachments)
			{
				Attachment a = (Attachment) o;
				if (a.getOutputStream() != null && a.getBytes() != null)
				{
					a.getOutputStream().write(a.getBytes());
					a.getOutputStream().flush();
				}
			}
		}
		catch (IOException e)
		{
			throw new ArchiveException(e);
		}
	}

	/** Closes the attachments' streams. */
	public void close()
	{
		try
		{
			for (Object o : attachments)
			{
				Attachment a = (Attachment) o;
				if (a.getInputStream() != null)
					a.getInputStream().close();
				if (a.getOutputStream() != null)
					a.getOutputStream().close();
			}
		}
		catch (IOException e)
		{
			throw new ArchiveException(e);
		}
	}

	/** Closes the streams and drops the message. */
	public void dispose()
	{
		close();
		parts.clear();
		attachments.clear();
		headers = new InternetHeaders();
		body = new byte[0];
		preamble = epilogue = "";
	}
}
