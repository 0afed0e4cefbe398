package RensaTo;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * Decodes bytes that arrive in pieces to text in a charset and hands it to a listener's onText.
 * A character split between two pieces waits for the next one; finish decodes what is left.
 */
public class TextDecoder {
	private final CharsetDecoder decoder;
	private final ResponseListener listener;
	private final CharBuffer out = CharBuffer.allocate(8192);
	private ByteBuffer pending = ByteBuffer.allocate(0);

	public TextDecoder(String charset, ResponseListener listener) {
		this.decoder = Charset.forName(charset).newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
		this.listener = listener;
	}

	public void decode(byte[] data, int offset, int length) throws Exception {
		ByteBuffer in = ByteBuffer.allocate(pending.remaining() + length);
		in.put(pending).put(data, offset, length).flip();
		run(in, false);
		pending = in;
	}

	public void finish() throws Exception {
		run(pending, true);
		decoder.flush(out);
		emit();
	}

	private void run(ByteBuffer in, boolean last) throws Exception {
		CoderResult result;
		do {
			result = decoder.decode(in, out, last);
			emit();
		} while (result.isOverflow());
	}

	private void emit() throws Exception {
		out.flip();
		if (out.hasRemaining())
			listener.onText(out.array(), out.position(), out.remaining());
		out.clear();
	}
}
