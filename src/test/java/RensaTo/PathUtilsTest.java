/*
 * Checks PathUtils hashing of a byte range of a file, and the bytes of the entries it builds,
 * compared as hex.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PathUtilsTest {
	@TempDir
	Path dir;

	@Test
	void hashesAChunkOfAFile() throws Exception {
		byte[] data = "0123456789".getBytes();
		Path f = Files.write(dir.resolve("f.bin"), data);
		byte[] want = MessageDigest.getInstance("SHA-256").digest(Arrays.copyOfRange(data, 2, 7));
		// Offset 2 and length 5 hash the bytes 23456.
		assertArrayEquals(want, PathUtils.computeFileHash(f.toString(), 2, 5, "sha256"));
		// Offset 8 with length 5 runs past the end of the 10-byte file, which gives error code
		// 305.
		assertEquals(305, assertThrows(ArchiveException.class, () -> PathUtils.computeFileHash(f.toString(), 8, 5, "md5")).getCode());
	}

	@Test
	void buildsAReadRequest() {
		byte[] packet = PathUtils.createDataEntry(new byte[] { 7, 8 }, 1024, 512).toByteArray();
		// 1024 and 512 appear as 0x400 in eight bytes and 0x200 in four bytes.
		assertEquals("00000000" + "05" + "00000000" + "00000002" + "0708" + "0000000000000400" + "00000200",
			HexFormat.of().formatHex(packet));
	}

	@Test
	void replacesWithinTheDataFromItsStart() throws Exception {
		byte[] packet = PathUtils.createReplacedEntry(new byte[] { 7, 8 }, 1024, "xxab-ab".getBytes(), 2, 5, 1,
			"ab".getBytes(), "Z".getBytes()).toByteArray();
		// Bytes 2 to 7 of xxab-ab are ab-ab. Replacing each ab with Z gives the three bytes of
		// Z-Z, hence the length 3.
		assertEquals("00000000" + "06" + "00000000" + "00000002" + "0708" + "0000000000000400" + "00000003" + "5a2d5a",
			HexFormat.of().formatHex(packet));
	}
}
