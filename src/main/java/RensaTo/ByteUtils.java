package RensaTo;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Reads numbers from Avro bytes: little-endian IEEE floats and doubles, and big-endian two's
 * complement decimals.
 */
public class ByteUtils {
	public static float toFloat(byte[] b, int at) {
		return Float.intBitsToFloat((b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24);
	}

	public static double toDouble(byte[] b, int at) {
		long bits = 0;
		for (int i = 7; i >= 0; i--)
			bits = bits << 8 | (b[at + i] & 0xFF);
		return Double.longBitsToDouble(bits);
	}

	/** The decimal's text with no trailing zeros (1.500000000 at scale 9 is "1.5"); precision is not checked. */
	public static String decodeString(byte[] unscaled, int scale, int precision) {
		BigDecimal d = new BigDecimal(new BigInteger(unscaled), scale).stripTrailingZeros();
		return d.signum() == 0 ? "0" : d.toPlainString();
	}
}
