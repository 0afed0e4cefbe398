/*
 * Checks BlockInputStream, which decodes HTTP chunked transfer coding from an underlying stream.
 * It also checks FinishingOutputStream, which passes writes to an OutputSink along with a flag
 * that marks the last one.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ChunkedStreamsTest {
	static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	@Test
	void decodesChunksWithExtensionsAndStopsAtTrailer() throws IOException {
		// Chunk sizes are hex: 4 gives "Wiki" after a chunk extension, then A gives 10 bytes,
		// "pedia in\r\n"; the 0 chunk ends the body.
		ByteArrayInputStream raw = new ByteArrayInputStream(ascii("4;a=1\r\nWiki\r\nA\r\npedia in\r\n\r\n0\r\nX-T: 1\r\n\r\n"));
		assertEquals("Wikipedia in\r\n", new String(new BlockInputStream(raw).readAllBytes(), StandardCharsets.ISO_8859_1));
		// The trailer stays unread in the underlying stream.
		assertEquals("X-T: 1\r\n\r\n", new String(raw.readAllBytes(), StandardCharsets.ISO_8859_1));
	}

	@Test
	void chunkLongerThanItsBuffer() throws IOException {
		byte[] data = new byte[70000];
		Arrays.fill(data, (byte) 'z');
		data[69999] = 'e';
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		// Hex 11170 is 70000, the whole data array in one chunk; a one-byte chunk follows, which
		// gives 70001 bytes.
		in.write(ascii("11170\r\n"));
		in.write(data);
		in.write(ascii("\r\n1\r\n!\r\n0\r\n\r\n"));
		byte[] got = new BlockInputStream(new ByteArrayInputStream(in.toByteArray())).readAllBytes();
		assertEquals(70001, got.length);
		assertEquals('e', got[69999]);
		assertEquals('!', got[70000]);
	}

	@Test
	void badSizeLineFails() {
		// "zz" is not hex, so the first read already fails.
		assertThrows(IOException.class, () -> new BlockInputStream(new ByteArrayInputStream(ascii("zz\r\nab\r\n"))).read());
	}

	@Test
	void badSizeLineMidBodyFailsABulkRead() {
		// The bad size line comes after a good chunk, so readAllBytes fails even though "Wiki" was
		// already decoded.
		assertThrows(IOException.class, () -> new BlockInputStream(new ByteArrayInputStream(ascii("4\r\nWiki\r\nzz\r\n3\r\nabc\r\n0\r\n\r\n"))).readAllBytes());
	}

	@Test
	void finishingStreamEndsOnClose() throws IOException {
		List<String> calls = new ArrayList<>();
		FinishingOutputStream out = new FinishingOutputStream(new OutputSink() {
			public void write(byte[] b, int off, int len, boolean last) { calls.add(new String(b, off, len, StandardCharsets.ISO_8859_1) + last); }
			public void flush() { calls.add("flush"); }
		}, true);
		out.write(ascii("ab"));
		out.write('c');
		out.close();
		// Each write is passed on at once with last false; close then sends an empty write with
		// last true, followed by a flush.
		assertEquals(List.of("abfalse", "cfalse", "true", "flush"), calls);
	}
}
