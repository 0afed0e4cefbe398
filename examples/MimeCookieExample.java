/*
 * Runs several library pieces in turn, each printing what it got. A multipart MimeMessage with a
 * text body, a named form part and a 300-byte binary attachment is built, written to args[0], then
 * read back and parsed with a listener attached. A second message from args[1] is parsed the same
 * way. Two cookie headers and two empty ones are parsed. A chunked body is decoded from an
 * in-memory stream, and a FinishingOutputStream writes into a sink that copies the bytes into a
 * buffer.
 */
import RensaTo.BlockInputStream;
import RensaTo.Cookie;
import RensaTo.Cookie2;
import RensaTo.FinishingOutputStream;
import RensaTo.MimeListener;
import RensaTo.MimeMessage;
import RensaTo.OutputSink;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * MIME messages, cookies, chunked and finishing streams. Args: the file to write the built
 * message to, then a message written by another mail tool to parse.
 */
public class MimeCookieExample {
	public static void main(String[] args) throws Exception {
		// Only the two parsing messages (in and other) get this listener, so its events print
		// while they read and parse, not while the first message is built.
		MimeListener events = new MimeListener() {
			public void onAttachmentAdded(int i, String type, byte[] data) { System.out.println("  event: attachment " + i + " added, " + type + ", " + data.length + " bytes"); }
			public void onAttachmentRemoved(int i) { System.out.println("  event: attachment " + i + " removed"); }
			public void onPartChanged(int i, String name) { System.out.println("  event: part " + i + " '" + name + "'"); }
		};
		// Build: a text body, a form field and an attachment.
		byte[] data = new byte[300];
		// i * 7 wraps when cast to byte, for example i = 37 gives 259, stored as 3, so the
		// attachment holds non-text bytes and the comparison at the end of the parse checks a
		// binary round trip.
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
		MimeMessage out = new MimeMessage();
		out.setContentType("multipart/mixed");
		out.setPreamble("This is a multi-part message in MIME format.");
		out.addAttachmentFromString("Hello,\r\nthe report is attached.\r\n");
		// Index 0 is the text body added just above; the later calls address the byte attachment
		// as index 1, so the named form part is not counted among the attachments.
		out.setAttachmentDisposition(0, "inline");
		out.setAttachmentEncoding(0, "7bit");
		out.addNamedPart("title", "Quarterly report");
		out.addAttachmentFromBytes(data);
		out.setAttachmentFilename(1, "report.bin");
		out.setAttachmentDescription(1, "Raw figures");
		// prepare runs after the last part and setter and before writeTo; the reading side
		// likewise calls parse only after readFrom has loaded the bytes.
		out.prepare();
		try (FileOutputStream f = new FileOutputStream(args[0])) { out.writeTo(f); }
		System.out.println("built " + args[0] + ": " + out.getContentType());

		// Parse it back.
		MimeMessage in = new MimeMessage(events);
		try (FileInputStream f = new FileInputStream(args[0])) { in.readFrom(f); }
		in.parse();
		System.out.println("parsed: preamble '" + in.getPreamble() + "', MIME-Version " + in.getHeader("MIME-Version"));
		// Named form parts are listed through their own count and getters, separate from the
		// attachments listed next.
		for (int i = 0; i < in.getPartCount(); i++)
			System.out.println("  part " + in.getPartName(i) + " = " + in.getPartValue(i));
		for (int i = 0; i < in.getAttachmentCount(); i++)
			System.out.println("  attachment " + i + ": " + in.getAttachmentContentType(i) + ", disposition " + in.getAttachmentDisposition(i)
				+ ", file '" + in.getAttachmentFilename(i) + "', description '" + in.getAttachmentDescription(i) + "', " + in.getAttachmentLength(i) + " bytes");
		// CRLF pairs are replaced by "|" so the multi-line text body prints on one line.
		System.out.println("  text body: " + new String(in.getAttachmentBytes(0), StandardCharsets.UTF_8).replace("\r\n", "|"));
		System.out.println("  attachment bytes equal: " + Arrays.equals(data, in.getAttachmentBytes(1)));

		// A message written by another mail tool.
		MimeMessage other = new MimeMessage(events);
		try (FileInputStream f = new FileInputStream(args[1])) { other.readFrom(f); }
		other.parse();
		System.out.println("other tool's message: From " + other.getHeader("From") + ", Subject " + other.getHeader("Subject"));
		// Each attachment of the other tool's message is decoded as UTF-8, trimmed and printed on
		// one line.
		for (int i = 0; i < other.getAttachmentCount(); i++)
			System.out.println("  attachment " + i + ": " + other.getAttachmentContentType(i) + " '" + other.getAttachmentFilename(i) + "' " + other.getAttachmentEncoding(i)
				+ ": " + new String(other.getAttachmentBytes(i), StandardCharsets.UTF_8).trim().replace("\n", "|"));

		// Cookies.
		String header = "SID=\"31d4d96e\"; Expires=Wed, 09 Jun 2021 10:18:14 GMT; Domain=example.com; Path=/app; Secure; HttpOnly";
		// The value is quoted, the Expires date holds a comma, and Secure and HttpOnly are flags
		// without values.
		Cookie c = Cookie.parseCookie(header);
		System.out.println("cookie: " + c.getName() + " = " + c.getValue() + ", expires " + c.getExpires() + ", domain " + c.getDomain()
			+ ", path " + c.getPath() + ", secure " + c.isSecure() + ", httpOnly " + c.isHttpOnly());
		// "lang=" gives an empty value rather than a missing one, which the quotes around the
		// printed value make visible.
		Cookie2 c2 = Cookie2.parse("lang=; path=/");
		System.out.println("cookie2: " + c2 + " (value '" + c2.getValue() + "'), path " + c2.getPath() + ", secure " + c2.isSecure());
		// String concatenation prints a null result as "null", so the line shows what each parser
		// returns for an empty header.
		System.out.println("empty header: " + Cookie.parseCookie("") + " / " + Cookie2.parse(""));

		// Chunked transfer encoding with chunk extensions and a trailer.
		String chunked = "4;name=first\r\nWiki\r\n5\r\npedia\r\nE;x=\"y\"\r\n in\r\n\r\nchunks.\r\n0\r\nX-Checksum: 1234\r\n\r\n";
		// raw is kept so that, after the chunk stream ends, whatever it did not consume can still
		// be read from it. The sizes are hex: 4 + 5 + 0xE (14) gives 23 data bytes. The 14-byte
		// chunk " in\r\n\r\nchunks." holds CRLFs itself, so it is cut by size, not by line.
		InputStream raw = new ByteArrayInputStream(chunked.getBytes(StandardCharsets.US_ASCII));
		BlockInputStream chunks = new BlockInputStream(raw);
		System.out.println("dechunked: [" + new String(chunks.readAllBytes(), StandardCharsets.US_ASCII).replace("\r\n", "|") + "]");
		// Shows what raw still holds after the zero-size chunk, that is how much of the X-Checksum
		// trailer the chunk stream read.
		System.out.println("left after the last chunk (trailer): [" + new String(raw.readAllBytes(), StandardCharsets.US_ASCII).replace("\r\n", "|") + "]");

		// A finishing stream: the sink sees the writes, then the last block on close.
		ByteArrayOutputStream sunk = new ByteArrayOutputStream();
		FinishingOutputStream fin = new FinishingOutputStream(new OutputSink() {
			public void write(byte[] b, int off, int len, boolean last) { sunk.write(b, off, len); System.out.println("  sink: " + len + " bytes, last=" + last); }
			public void flush() { System.out.println("  sink: flush"); }
		}, true);
		// An array write and a single-byte write come before close, so the sink's printed lengths
		// show how each reaches it; sunk gathers every byte in order.
		fin.write("abc".getBytes(StandardCharsets.US_ASCII));
		fin.write('d');
		fin.close();
		System.out.println("finished stream: " + sunk);
	}
}
