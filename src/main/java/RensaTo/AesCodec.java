package RensaTo;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 7zAES: AES-256-CBC with a key of 2^cycles SHA-256 rounds over salt, UTF-16LE password and a
 * round counter. Properties: cycles byte with salt/IV flags, sizes byte, salt, IV. The encoder
 * writes no salt and a new random IV.
 */
class AesCodec extends PasswordCodec {
	private final boolean encoding;
	private int cycles = 19;
	private byte[] salt = new byte[0];
	private byte[] iv = new byte[0];

	AesCodec(boolean encoding) {
		super(0x06F10701);
		this.encoding = encoding;
	}

	@Override
	public void setData(byte[] data) {
		if (data != null && data.length > 0) {
			cycles = data[0] & 0x3F;
			if ((data[0] & 0xC0) != 0 && data.length > 1) {
				int saltSize = ((data[0] >> 7) & 1) + ((data[1] & 0xFF) >> 4);
				int ivSize = ((data[0] >> 6) & 1) + (data[1] & 0x0F);
				if (data.length < 2 + saltSize + ivSize)
					throw new ArchiveException(126, "Invalid 7zAES properties.");
				salt = java.util.Arrays.copyOfRange(data, 2, 2 + saltSize);
				iv = java.util.Arrays.copyOfRange(data, 2 + saltSize, 2 + saltSize + ivSize);
			}
		}
		if (encoding) {
			iv = new byte[16];
			new SecureRandom().nextBytes(iv);
		}
	}

	/** The password with the properties that change the key (cycles and salt, not the IV). */
	static String cacheKey(String password, byte[] data) {
		int len = data == null ? 0 : data.length;
		if (len > 1)
			len = Math.min(len, 2 + ((data[0] >> 7) & 1) + ((data[1] & 0xFF) >> 4));
		return password + "\u0000" + (len == 0 ? "" : java.util.Arrays.toString(java.util.Arrays.copyOf(data, len)));
	}

	@Override
	public byte[] getData() {
		boolean sizes = salt.length > 0 || iv.length > 0;
		byte[] d = new byte[(sizes ? 2 : 1) + salt.length + iv.length];
		d[0] = (byte) (cycles | (salt.length > 0 ? 0x80 : 0) | (iv.length > 0 ? 0x40 : 0));
		if (sizes) {
			d[1] = (byte) ((Math.max(salt.length - 1, 0) << 4) | Math.max(iv.length - 1, 0));
			System.arraycopy(salt, 0, d, 2, salt.length);
			System.arraycopy(iv, 0, d, 2 + salt.length, iv.length);
		}
		return d;
	}

	@Override
	public void deriveKey() throws CodecException {
		byte[] pw = password.getBytes(StandardCharsets.UTF_16LE);
		key = new byte[32];
		if (cycles == 0x3F) {
			byte[] all = new byte[salt.length + pw.length];
			System.arraycopy(salt, 0, all, 0, salt.length);
			System.arraycopy(pw, 0, all, salt.length, pw.length);
			System.arraycopy(all, 0, key, 0, Math.min(all.length, 32));
			return;
		}
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			byte[] buf = new byte[salt.length + pw.length + 8];
			System.arraycopy(salt, 0, buf, 0, salt.length);
			System.arraycopy(pw, 0, buf, salt.length, pw.length);
			int c = salt.length + pw.length;
			for (long round = 0; round < (1L << cycles); round++) {
				for (int i = 0; i < 8; i++)
					buf[c + i] = (byte) (round >>> (8 * i));
				sha.update(buf);
			}
			key = sha.digest();
		} catch (Exception e) {
			throw new CodecException("7zAES", "Key derivation failed.", e);
		}
	}

	@Override
	public void run() throws ArchiveException {
		try {
			if (key == null)
				deriveKey();
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(encoding ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
				new IvParameterSpec(java.util.Arrays.copyOf(iv, 16)));
			if (encoding) {
				CountingOutput out = new CountingOutput(new CipherOutputStream(getOutput(0), cipher));
				CopyCodec.pump(getInput(0), out);
				out.write(new byte[(int) ((16 - out.count % 16) % 16)]);
				out.close();
			} else {
				CopyCodec.pump(new CipherInputStream(getInput(0), cipher), getOutput(0));
			}
		} catch (IOException | java.security.GeneralSecurityException e) {
			throw new ArchiveException(e);
		}
	}

	/** Counts the bytes written, to pad the last AES block. */
	private static class CountingOutput extends java.io.FilterOutputStream {
		long count;

		CountingOutput(OutputStream out) {
			super(out);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			count += len;
		}
	}
}
