/*
 * Round-trips MimeMessage through writeTo, readFrom and parse, and parses a hand-written mail
 * whose lines end in LF only. read() attaches a listener that logs part, add and remove callbacks,
 * so tests can check which events a parse fires and in what order. Both directions use ISO-8859-1,
 * which maps each byte to one char and back.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class MimeMessageTest {
	static MimeMessage read(String text, List<String> events) {
		MimeMessage m = new MimeMessage(new MimeListener() {
			public void onAttachmentAdded(int i, String type, byte[] data) { events.add("add " + i + " " + data.length); }
			public void onAttachmentRemoved(int i) { events.add("remove " + i); }
			public void onPartChanged(int i, String name) { events.add("part " + i + " " + name); }
		});
		m.readFrom(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));
		m.parse();
		return m;
	}

	@Test
	void formDataRoundTrip() {
		// The attachment's six raw bytes must come back unchanged, and six is the size logged by
		// the add event.
		byte[] data = {0, 13, 10, 45, 45, (byte) 0xFF};
		MimeMessage m = new MimeMessage();
		m.addNamedPart("title", "Grüße");
		m.addAttachmentFromBytes(data);
		m.setAttachmentName(0, "upload");
		m.setAttachmentFilename(0, "dir/a.bin");
		m.setEpilogue("end");
		// prepare runs before getContentType and writeTo, and after it the content type is
		// multipart/form-data with a boundary.
		m.prepare();
		assertTrue(m.getContentType().startsWith("multipart/form-data; boundary="));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.writeTo(out);
		List<String> events = new ArrayList<>();
		MimeMessage back = read(out.toString(StandardCharsets.ISO_8859_1), events);
		assertEquals("title", back.getPartName(0));
		assertEquals("Grüße", back.getPartValue(0));
		assertEquals("upload", back.getAttachmentName(0));
		// The filename is read back without its directory, so dir/a.bin becomes a.bin.
		assertEquals("a.bin", back.getAttachmentFilename(0));
		assertArrayEquals(data, back.getAttachmentBytes(0));
		assertEquals("end", back.getEpilogue());
		assertEquals(List.of("part 0 title", "add 0 6"), events);
		// Parsing a second time reports the earlier attachment as removed, after the two events of
		// the first parse.
		back.parse();
		assertEquals("remove 0", events.get(2));
	}

	@Test
	void parsesHandMadeMailWithLfLines() {
		String mail = "From: a@example.org\nSubject: Hi\n there\nContent-Type: multipart/mixed; boundary=XX\n\n"
			+ "intro\n--XX\nContent-Type: text/plain; charset=us-ascii\n\nBody text\n"
			+ "--XX\nContent-Type: application/pdf; name=\"r.pdf\"\nContent-Transfer-Encoding: base64\n"
			+ "Content-Disposition: attachment; filename=\"r.pdf\"\nContent-ID: <p1>\n\nJVBERi0x\n--XX--\ntrailing\n";
		MimeMessage m = read(mail, new ArrayList<>());
		// The folded Subject header is joined into one value, and header lookup ignores case.
		assertEquals("Hi there", m.getHeader("subject"));
		assertEquals("intro", m.getPreamble());
		// A mixed message has no form-data parts: the text body and the PDF both count as
		// attachments, and the PDF is decoded from base64.
		assertEquals(0, m.getPartCount());
		assertEquals(2, m.getAttachmentCount());
		assertEquals("Body text", new String(m.getAttachmentBytes(0), StandardCharsets.US_ASCII));
		assertEquals("r.pdf", m.getAttachmentFilename(1));
		assertEquals("<p1>", m.getAttachmentContentId(1));
		assertEquals("%PDF-1", new String(m.getAttachmentBytes(1), StandardCharsets.US_ASCII));
		// The epilogue keeps its trailing newline.
		assertEquals("trailing\n", m.getEpilogue());
	}

	@Test
	void badContentTypeFailsUnchecked() {
		MimeMessage m = new MimeMessage();
		// The quoted boundary is never closed, so parse throws the unchecked exception.
		m.setContentType("multipart/mixed; boundary=\"open");
		m.setBody("--x--");
		assertThrows(UncheckedArchiveException.class, m::parse);
	}
}
