/*
 * Wraps one MimeEngine and exposes its body, preamble, epilogue, content type, named parts and
 * attachments as getters and setters, plus pass-through load, parse, update, save and stream
 * calls. Every method delegates to the engine, and checked ArchiveExceptions from it are rethrown
 * as UncheckedArchiveException, so callers need no throws clause. Parts and attachments are
 * addressed by index into the engine's lists, and each indexed accessor casts the stored element
 * to NamedPart or Attachment. The class is also the engine's MimeCallback: it relays attachment
 * events and part-change notices to the listener given at construction or later through
 * setListener, and drops them while no listener is set.
 */
package RensaTo;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

// Wraps a MIME engine, exposing its body, parts and attachments,
// and forwards the engine's events to an optional listener.
public class MimeMessage implements MimeCallback
{

	// The delegate itself
	private MimeEngine delegate = null;

	// The message listener
	private MimeListener listener = null;

	/**
	 * Builds a message with no listener, so engine events are dropped until setListener is called.
	 */
	public MimeMessage()
	{
		this(null);
	}

	/**
	 * Passes null as the second engine argument, so the three-argument constructor gives the
	 * engine this object in its place.
	 */
	public MimeMessage(MimeListener listenerPara)
	{
		this(listenerPara, null);
	}

	/**
	 * The listener is stored before the engine is created, so any callback the engine makes while
	 * it starts up can already reach it.
	 */
	public MimeMessage(MimeListener listenerPara, Object objPara)
	{
		// Store the listener reference
		listener = listenerPara;

		// Create a delegate and store the interface reference
		try
		{
			// This object is the engine's callback; the second argument is objPara, or this object
			// again when objPara is null, and its use is up to the engine.
			delegate = new MimeEngine(this, objPara == null ? this : objPara);
			// The flag is raised only around the starting setters below, so any engine logic that
			// reads it sees true for exactly these setup writes.
			delegate.initializing = true;

			// Initial settings: body, preamble, epilogue and content type are emptied
			delegate.setValidating(false);
			// If one of these setters throws, the later ones are skipped and the exception is
			// ignored, so the message can start with only some of these empty values applied.
			delegate.setBody("");
			delegate.setPreamble("");
			delegate.setEpilogue("");
			delegate.setContentType("");
		}
		catch (ArchiveException e)
		{
			// Swallow exception
			}

		// Cleared after the try block so the flag drops back to false even when a setup call
		// threw.
		delegate.initializing = false;
	}

	/**
	 * Replaces the listener; events raised after this call go to the new one, and null stops
	 * forwarding.
	 */
	public void setListener(MimeListener listenerPara)
	{
		listener = listenerPara;
	}

	public String getBody()
	{
		return delegate.getBody();
	}

	/**
	 * Like every setter here, a checked ArchiveException from the engine is rethrown wrapped in
	 * UncheckedArchiveException.
	 */
	public void setBody(String bodyPara)
	{
		try
		{
			delegate.setBody(bodyPara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public String getPreamble()
	{
		return delegate.getPreamble();
	}

	public void setPreamble(String preamblePara)
	{
		try
		{
			delegate.setPreamble(preamblePara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public String getEpilogue()
	{
		return delegate.getEpilogue();
	}

	public void setEpilogue(String epiloguePara)
	{
		try
		{
			delegate.setEpilogue(epiloguePara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	/**
	 * Returns whatever array the engine hands out; no copy is made here, unlike the byte setters
	 * below.
	 */
	public byte[] getBodyBytes()
	{
		return delegate.getBodyBytes();
	}

	public void setBodyBytes(byte[] ar_bytePara)
	{
		try
		{
			// The array is cloned so that later changes to the caller's array do not reach the
			// engine; null is passed through unchanged.
			delegate.setBodyBytes(ar_bytePara != null ? ar_bytePara.clone() : null);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public void setBodyBytesRange(byte[] ar_bytePara, int startPara, int endPara)
	{
		try
		{
			// The byte range is cut out by StringUtil2.copyRange, so how startPara and endPara
			// bound it is decided there.
			delegate.setBodyBytes(StringUtil2.copyRange(ar_bytePara, startPara, endPara));
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public void setBodyString(String strPara)
	{
		try
		{
			// The text is turned into bytes with the charset the engine reports at call time, so
			// the stored bytes depend on that setting.
			delegate.setBodyBytes(StringUtil2.toBytes(strPara, this.delegate.getCharset()));
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	/**
	 * The index addresses the engine's part list directly; every part getter and setter below
	 * works on that same list.
	 */
	public void removePart(int indexPara)
	{
		delegate.getParts().removeElementAt(indexPara);
	}

	public void clearParts()
	{
		delegate.getParts().clear();
	}

	/**
	 * Adds a NamedPart built with no arguments, leaving its name and value to setPartName and
	 * setPartValue.
	 */
	public void addPart()
	{
		delegate.getParts().add(new NamedPart());
	}

	public void addNamedPart(String namePara, String valuePara)
	{
		delegate.getParts().add(new NamedPart(namePara, valuePara));
	}

	public int getPartCount()
	{
		return delegate.getParts().size();
	}

	public String getPartName(int indexPara)
	{
		// The cast relies on each element of the part list being a NamedPart, which holds for
		// every part added through this class.
		return (((NamedPart) delegate.getParts().elementAt(indexPara)).getName());
	}

	public void setPartName(int indexPara, String namePara)
	{
		try
		{
			((NamedPart) delegate.getParts().elementAt(indexPara)).setName(namePara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public String getPartValue(int indexPara)
	{
		return (((NamedPart) delegate.getParts().elementAt(indexPara)).getValue());
	}

	public void setPartValue(int indexPara, String valuePara)
	{
		try
		{
			((NamedPart) delegate.getParts().elementAt(indexPara)).setValue(valuePara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public String getContentType()
	{
		return delegate.getContentType();
	}

	public void setContentType(String contentTypePara)
	{
		try
		{
			delegate.setContentType(contentTypePara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public void removeAttachment(int indexPara)
	{
		delegate.getAttachments().removeElementAt(indexPara);
	}

	public void clearAttachments()
	{
		delegate.getAttachments().clear();
	}

	/**
	 * Adds an empty Attachment whose fields are then filled through the setAttachment methods by
	 * index.
	 */
	public void addAttachment()
	{
		delegate.getAttachments().add(new Attachment());
	}

	/**
	 * The string goes straight to the Attachment constructor; no charset conversion happens in
	 * this class.
	 */
	public void addAttachmentFromString(String bodyPara)
	{
		delegate.getAttachments().add(new Attachment(bodyPara));
	}

	public void addAttachmentFromBytes(byte[] ar_bytePara)
	{
		// Cloned for the same reason as in setBodyBytes, so the caller can reuse its array
		// afterwards.
		delegate.getAttachments().add(new Attachment(ar_bytePara != null ? ar_bytePara.clone() : null));
	}

	public void addAttachmentFromStream(InputStream streamPara)
	{
		delegate.getAttachments().add(new Attachment(streamPara));
	}

	public void addAttachmentFromStreamNamed(InputStream streamPara, String namePara)
	{
		delegate.getAttachments().add(new Attachment(streamPara, namePara));
	}

	public int getAttachmentCount()
	{
		return (delegate.getAttachments().size());
	}

	public String getAttachmentName(int indexPara)
	{
		// Attachment accessors cast each element to Attachment, matching what the add methods here
		// insert.
		return (((Attachment) delegate.getAttachments().elementAt(indexPara)).getName());
	}

	public void setAttachmentName(int indexPara, String namePara)
	{
		try
		{
			((Attachment) delegate.getAttachments().elementAt(indexPara)).setName(namePara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public String getAttachmentContentType(int indexPara)
	{
		return (((Attachment) delegate.getAttachments().elementAt(indexPara)).getContentType());
	}

	public void setAttachmentContentType(int indexPara, String contentTypePara)
	{
		try
		{
			((Attachment) delegate.getAttachments().elementAt(indexPara)).setContentType(contentTypePara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public String getAttachmentContentId(int indexPara)
	{
		return (((Attachment) delegate.getAttachments().elementAt(indexPara)).getContentId());
	}

	public void setAttachmentContentId(int indexPara, String contentIdPara)
	{
		try
		{
			((Attachment) delegate.getAttachments().elementAt(indexPara)).setContentId(contentIdPara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public String getAttachmentEncoding(int indexPara)
	{
		return (((Attachment) delegate.getAttachments().elementAt(indexPara)).getEncoding());
	}

	public void setAttachmentEncoding(int indexPara, String encodingPara)
	{
		try
		{
			((Attachment) delegate.getAttachments().elementAt(indexPara)).setEncoding(encodingPara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public String getAttachmentLocation(int indexPara)
	{
		return (((Attachment) delegate.getAttachments().elementAt(indexPara)).getLocation());
	}

	public void setAttachmentLocation(int indexPara, String locationPara)
	{
		try
		{
			((Attachment) delegate.getAttachments().elementAt(indexPara)).setLocation(locationPara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public String getAttachmentFilename(int indexPara)
	{
		return (((Attachment) delegate.getAttachments().elementAt(indexPara)).getFilename());
	}

	public void setAttachmentFilename(int indexPara, String filenamePara)
	{
		try
		{
			((Attachment) delegate.getAttachments().elementAt(indexPara)).setFilename(filenamePara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public byte[] getAttachmentBytes(int indexPara)
	{
		// Returns the attachment's array directly; unlike the byte setters, no clone is taken
		// here.
		return (((Attachment) delegate.getAttachments().elementAt(indexPara)).getBytes());
	}

	/**
	 * Decodes the attachment bytes with the engine's charset; an unsupported charset name becomes
	 * an ArchiveException naming that charset and the original message, then is wrapped unchecked
	 * like the others.
	 */
	public String getAttachmentString(int indexPara)
	{
		String encoding = this.delegate.getCharset();
		byte[] bodyBytes;

		try
		{
			bodyBytes = ((Attachment) delegate.getAttachments().
				elementAt(indexPara)).getBytes();
			return (encoding != "" ? // if no encoding is specified, use the default
				new String(bodyBytes, encoding) : new String(bodyBytes));
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
		catch (UnsupportedEncodingException uee)
		{
			ArchiveException e =
				new ArchiveException("Cannot get Parts_DecodedString "
					+ "as String using charset '" + encoding + "'. " + uee.getMessage());
			throw new UncheckedArchiveException(e);
		}
	}

	public void setAttachmentBytes(int indexPara, byte[] ar_bytePara)
	{
		try
		{
			((Attachment) delegate.getAttachments().elementAt(indexPara)).setBytes((ar_bytePara != null ? ar_bytePara.clone() : null));
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public void setAttachmentBytesRange(int indexPara, byte[] ar_bytePara, int startPara, int endPara)
	{
		try
		{
			((Attachment) delegate.getAttachments().elementAt(indexPara)).setBytes(StringUtil2.copyRange(ar_bytePara, startPara, endPara));
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	/**
	 * Encodes with String.getBytes(), which uses the platform default charset rather than the
	 * engine charset that getAttachmentString decodes with, so text round-trips through the pair
	 * only when the two charsets agree.
	 */
	public void setAttachmentString(int indexPara, String strPara)
	{
		try
		{
			((Attachment) delegate.getAttachments().elementAt(indexPara)).setBytes(strPara.getBytes());
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public int getAttachmentSize(int indexPara)
	{
		return (((Attachment) delegate.getAttachments().elementAt(indexPara)).getSize());
	}

	public void setAttachmentSize(int indexPara, int sizePara)
	{
		try
		{
			((Attachment) delegate.getAttachments().elementAt(indexPara)).setSize(sizePara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public String getAttachmentDisposition(int indexPara)
	{
		return (((Attachment) delegate.getAttachments().elementAt(indexPara)).getDisposition());
	}

	public void setAttachmentDisposition(int indexPara, String dispositionPara)
	{
		try
		{
			((Attachment) delegate.getAttachments().elementAt(indexPara)).setDisposition(dispositionPara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public String getAttachmentDescription(int indexPara)
	{
		return (((Attachment) delegate.getAttachments().elementAt(indexPara)).getDescription());
	}

	public void setAttachmentDescription(int indexPara, String descriptionPara)
	{
		try
		{
			((Attachment) delegate.getAttachments().elementAt(indexPara)).setDescription(descriptionPara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public String getAttachmentHeader(int indexPara)
	{
		return (((Attachment) delegate.getAttachments().elementAt(indexPara)).getHeader());
	}

	public void setAttachmentHeader(int indexPara, String headerPara)
	{
		try
		{
			((Attachment) delegate.getAttachments().elementAt(indexPara)).setHeader(headerPara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public InputStream getAttachmentStream(int indexPara)
	{
		return (((Attachment) delegate.getAttachments().elementAt(indexPara)).getInputStream());
	}

	public void setAttachmentStream(int indexPara, InputStream streamPara)
	{
		try
		{
			((Attachment) delegate.getAttachments().elementAt(indexPara)).setInputStream(streamPara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public OutputStream getAttachmentOutputStream(int indexPara)
	{
		return (((Attachment) delegate.getAttachments().elementAt(indexPara)).getOutputStream());
	}

	public void setAttachmentOutputStream(int indexPara, OutputStream streamPara)
	{
		try
		{
			((Attachment) delegate.getAttachments().elementAt(indexPara)).setOutputStream(streamPara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public int getAttachmentLength(int indexPara)
	{
		return (((Attachment) delegate.getAttachments().elementAt(indexPara)).getLength());
	}

	/**
	 * The engine's header lookup declares ArchiveException, so even this getter wraps it.
	 */
	public String getHeader(String headerPara)
	{
		try
		{
			return (delegate.getHeader(headerPara));
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	/**
	 * Each call from here to dispose forwards to the engine method of the same name and adds only
	 * the unchecked wrapping.
	 */
	public void load()
	{
		try
		{
			delegate.load();
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public void readFrom(InputStream streamPara)
	{
		try
		{
			delegate.readFrom(streamPara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public void parse()
	{
		try
		{
			delegate.parse();
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public void update()
	{
		try
		{
			delegate.update();
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public void writeTo(OutputStream streamPara)
	{
		try
		{
			delegate.writeTo(streamPara);
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public void save()
	{
		try
		{
			delegate.save();
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public void prepare()
	{
		try
		{
			delegate.prepare();
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public void close()
	{
		try
		{
			delegate.close();
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	public void dispose()
	{
		try
		{
			// Only dispose checks for a missing engine; every other method calls it directly.
			if (delegate != null)
				delegate.dispose();
		}
		catch (ArchiveException e)
		{
			throw new UncheckedArchiveException(e);
		}
	}

	/**
	 * Notify the listener for a part being changed.
	 */
	public void notifyPartChanged(int indexPara, String namePara)
	{
		// Forwards the index and name unchanged; with no listener set the notice is dropped.
		if (listener != null)
		{
			listener.onPartChanged(indexPara, namePara);
		}
	}

	/**
	 * Forwards the event to the listener, if any.
	 */
	@Override
	public void onAttachmentAdded(int indexPara, String contentTypePara, byte[] ar_bytePara)
	{
		if (listener != null)
		{
			// The byte array reaches the listener exactly as the engine passed it, without the
			// cloning the byte setters do.
			listener.onAttachmentAdded(indexPara, contentTypePara, ar_bytePara);
		}
	}

	/**
	 * Forwards the event to the listener, if any.
	 */
	@Override
	public void onAttachmentRemoved(int indexPara)
	{
		if (listener != null)
		{
			// Same null check as the other events, so removals raised before a listener is set are
			// lost.
			listener.onAttachmentRemoved(indexPara);
		}
	}
}
