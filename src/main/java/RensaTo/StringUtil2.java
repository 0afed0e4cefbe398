package RensaTo;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.UUID;

/**
 * Byte and text helpers for the security, MIME, SFTP and archive files. Text is UTF-8 unless a
 * charset is given; null text counts as empty. equalsIgnoreCase and isNullOrEmpty come from
 * StringUtil.
 */
public class StringUtil2 extends StringUtil {

	public static byte[] getBytes(String s) {
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
	}

	public static byte[] toBytes(String s) {
		return getBytes(s);
	}

	public static byte[] toByteArray(String s) {
		return getBytes(s);
	}

	/** The text in the named charset, UTF-8 when none is named. */
	public static byte[] toBytes(String s, String charset) {
		return isNullOrEmpty(charset) ? getBytes(s) : (s == null ? "" : s).getBytes(Charset.forName(charset));
	}

	public static String toText(byte[] b) {
		return b == null ? "" : new String(b, StandardCharsets.UTF_8);
	}

	public static String asText(byte[] b) {
		return toText(b);
	}

	/** Text of file data: UTF-8 with a leading byte order mark dropped. */
	public static String readText(byte[] b) {
		String s = toText(b);
		return s.startsWith("\uFEFF") ? s.substring(1) : s;
	}

	/** A file name held as bytes. */
	public static String toFilePath(byte[] b) {
		return toText(b);
	}

	public static String decodeString(byte[] b, String charset) {
		return new String(b, Charset.forName(charset));
	}

	public static byte[] cloneBytes(byte[] b) {
		return b == null ? null : b.clone();
	}

	public static byte[] copyBytes(byte[] b) {
		return cloneBytes(b);
	}

	/** Bytes start (inclusive) to end (exclusive). */
	public static byte[] copyRange(byte[] b, int start, int end) {
		return Arrays.copyOfRange(b, start, end);
	}

	/** len bytes from off. */
	public static byte[] truncate(byte[] b, int off, int len) {
		return Arrays.copyOfRange(b, off, off + len);
	}

	/** False when either side is null. */
	public static boolean bytesEqual(byte[] a, byte[] b) {
		return a != null && b != null && Arrays.equals(a, b);
	}

	public static boolean matches(byte[] a, byte[] b) {
		return bytesEqual(a, b);
	}

	/** Lower-case hex, two characters a byte, the same case as the thumbprints. */
	public static String encodeHex(byte[] b, int off, int len) {
		return HexFormat.of().formatHex(b, off, off + len);
	}

	/**
	 * Hex text to bytes. size is the length expected (8 for a DES IV); the whole text is decoded,
	 * so a 16-byte AES IV is kept whole.
	 */
	public static byte[] decodeHex(int size, byte[] hex) {
		return HexFormat.of().parseHex(toText(hex).trim());
	}

	/** Base64, ignoring line breaks and other characters outside the alphabet. */
	public static byte[] base64Decode(String s) {
		return Base64.getMimeDecoder().decode(s == null ? "" : s);
	}

	/** Decodes text data; format 1, the one used, is base64, with any PEM armour lines dropped. */
	public static byte[] decodeText(int format, byte[] data) {
		return base64Decode(toText(data).replaceAll("-----[^\\r\\n]*-----", ""));
	}

	/**
	 * Chunk length of a chunked stream: hex digits up to an optional ";extension". Text that is
	 * not hex gives -1.
	 */
	public static long parseLength(String s) {
		int semi = s.indexOf(';');
		try {
			return Long.parseLong((semi < 0 ? s : s.substring(0, semi)).trim(), 16);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * A DER SEQUENCE: tag 0x30 and a length that covers the data, or the BER indefinite length
	 * (0x80) that PFX files from Windows use.
	 */
	public static boolean isDerEncoded(byte[] b) {
		if (b == null || b.length < 2 || b[0] != 0x30)
			return false;
		int l = b[1] & 0xFF;
		if (l < 0x80)
			return l + 2 == b.length;
		if (l == 0x80)
			return true;
		int n = l - 0x80;
		if (n > 4 || b.length < 2 + n)
			return false;
		long len = 0;
		for (int i = 0; i < n; i++)
			len = len << 8 | (b[2 + i] & 0xFF);
		return 2 + n + len <= b.length;
	}

	/** Throws when the bytes are not a DER encoding, e.g. a certificate that failed to encode. */
	public static void validate(byte[] b) {
		if (!isDerEncoded(b))
			throw new IllegalArgumentException("Invalid certificate.");
	}

	/**
	 * A PEM block with the given label. Binary data is base64 encoded; data that is already
	 * base64 text (a PEM body) is only re-wrapped. Lines hold 64 characters.
	 */
	public static byte[] pemEncode(byte[] data, String label) {
		String body = null;
		for (byte c : data) {
			if (!(Character.isLetterOrDigit(c) || c == '+' || c == '/' || c == '=' || c == ' ' || c == '\r' || c == '\n' || c == '\t')) {
				body = Base64.getEncoder().encodeToString(data);
				break;
			}
		}
		if (body == null)
			body = toText(data).replaceAll("\\s", "");
		StringBuilder sb = new StringBuilder("-----BEGIN ").append(label).append("-----\n");
		for (int i = 0; i < body.length(); i += 64)
			sb.append(body, i, Math.min(body.length(), i + 64)).append('\n');
		return getBytes(sb.append("-----END ").append(label).append("-----\n").toString());
	}

	public static String toPem(byte[] data, String label) {
		return toText(pemEncode(data, label));
	}

	/** Same as toPem, as bytes, for data wrapped by asBytes. */
	public static byte[] toPem(ByteBuffer data, String label) {
		return pemEncode(data.array(), label);
	}

	/** Wraps key bytes (byte[], a JCA Key's encoding or text) for toPem. */
	public static ByteBuffer asBytes(Object value) {
		if (value instanceof Key)
			return ByteBuffer.wrap(((Key) value).getEncoded());
		return ByteBuffer.wrap(value instanceof byte[] ? (byte[]) value : getBytes((String) value));
	}

	/** Re-wraps a PEM block: same label and data, body lines of 64 characters. */
	public static String formatPem(String pem) {
		int b = pem.indexOf("-----BEGIN ") + 11, e = pem.indexOf("-----", b);
		int end = pem.indexOf("-----END", e + 5);
		return toPem(getBytes(pem.substring(e + 5, end)), pem.substring(b, e));
	}

	/** A new unique id: a random UUID. */
	public static String newId() {
		return UUID.randomUUID().toString();
	}

	/** A column name read from binary data: trailing NULs and surrounding blanks removed. */
	public static String toColumnName(String s) {
		return s.replaceAll("\u0000+$", "").trim();
	}

	/** Splits on any character of separators, empty parts kept. */
	public static String[] split(String s, String separators, boolean trim) {
		return split(s, separators, trim, true);
	}

	/** Splits on any character of separators; trim trims each part, keepEmpty keeps empty parts. */
	public static String[] split(String s, String separators, boolean trim, boolean keepEmpty) {
		ArrayList<String> parts = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || separators.indexOf(s.charAt(i)) >= 0) {
				String p = s.substring(start, i);
				if (trim)
					p = p.trim();
				if (keepEmpty || p.length() > 0)
					parts.add(p);
				start = i + 1;
			}
		}
		return parts.toArray(new String[0]);
	}
}
