/*
 * Exercises the Archive component on files in a JUnit temporary directory. files() builds a fresh
 * src tree before each test, and most tests then write t.7z through create(). A second Archive
 * opened on the same name then lists, extracts, adds, deletes or updates entries. Listing and
 * extracting both call readEntries() first, and extraction goes where the ExtractToPath property
 * says; properties are set as "name=value" strings passed to getProperty. The last test drives
 * each Codec directly through run(), without any Archive.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveTest {
	@TempDir
	Path dir;
	Path src;
	String name;

	@BeforeEach
	void files() throws Exception {
		// Before every test src is rebuilt with a.txt and a docs subdirectory holding a text file
		// and a four-byte binary; name points at t.7z beside it, so every Archive in a test works
		// on the same file.
		src = Files.createDirectories(dir.resolve("src"));
		Files.createDirectories(src.resolve("docs"));
		Files.writeString(src.resolve("a.txt"), "alpha");
		StringBuilder sb = new StringBuilder();
		// The numbers 0 to 4999, one per line, make 23890 bytes: 10 one-digit, 90 two-digit, 900
		// three-digit and 4000 four-digit numbers give 18890 digits, plus 5000 newlines. The
		// listings expect that size.
		for (int i = 0; i < 5000; i++)
			sb.append(i).append('\n');
		Files.writeString(src.resolve("docs/n.txt"), sb);
		Files.write(src.resolve("docs/b.bin"), new byte[] {1, 2, 3, 4});
		name = dir.resolve("t.7z").toString();
	}

	private Archive archive(String password, ArchiveListener listener) {
		// Each call builds a new Archive on the same file name, so anything carried between steps
		// of a test lives only in the archive file.
		Archive a = new Archive(listener, new Object());
		a.setPassword(password);
		a.setArchiveName(name);
		return a;
	}

	/**
	 * An entry name is both its archive path and its path under src, so "docs" adds the directory
	 * itself as an entry.
	 */
	private void add(Archive a, String... names) {
		for (String n : names) {
			FileEntry e = new FileEntry();
			e.setName(n);
			e.setLocalFile(src.resolve(n).toString());
			a.getEntries().add(e);
		}
	}

	/**
	 * All four entries are written in one saveArchive call; the listings expect the directory
	 * entry last even though it is added second.
	 */
	private Archive create(String password) {
		Archive a = archive(password, null);
		add(a, "a.txt", "docs", "docs/n.txt", "docs/b.bin");
		a.saveArchive();
		return a;
	}

	/**
	 * Reads the entries again on each call and renders each one as name:size, so a directory shows
	 * as "docs:0".
	 */
	private List<String> names(Archive a) {
		a.readEntries();
		List<String> l = new ArrayList<>();
		for (Object o : a.getEntries())
			l.add(((FileEntry) o).getName() + ":" + ((FileEntry) o).getSize());
		return l;
	}

	/**
	 * ExtractToPath is set before reading and extracting; a null filter extracts everything, and
	 * otherwise it is a name or a wildcard such as "*.txt".
	 */
	private Path extract(Archive a, String filter) {
		Path out = dir.resolve("out");
		a.getProperty("ExtractToPath=" + out);
		a.readEntries();
		if (filter == null)
			a.extractAll();
		else
			a.extractFiles(filter);
		return out;
	}

	@Test
	void createListAndExtract() throws Exception {
		create("");
		Archive a = archive("", null);
		assertEquals(List.of("a.txt:5", "docs/n.txt:23890", "docs/b.bin:4", "docs:0"), names(a));
		// Only the 0x10 bit of the directory entry's attributes is checked.
		assertEquals(0x10, ((FileEntry) a.getEntries().get(3)).getAttributes() & 0x10);
		Path out = extract(a, null);
		assertEquals("alpha", Files.readString(out.resolve("a.txt")));
		assertArrayEquals(Files.readAllBytes(src.resolve("docs/n.txt")), Files.readAllBytes(out.resolve("docs/n.txt")));
	}

	@Test
	void filterExtractsOnlyMatches() {
		create("");
		Path out = extract(archive("", null), "*.txt");
		assertTrue(out.resolve("docs/n.txt").toFile().exists());
		assertFalse(out.resolve("docs/b.bin").toFile().exists());
	}

	@Test
	void passwordAndEncryptedHeader() throws Exception {
		Archive w = archive("secret", null);
		w.getProperty("EnableHeaderEncryption=true");
		add(w, "a.txt");
		w.saveArchive();
		// With header encryption even the entry list needs the password, so a wrong one already
		// fails in readEntries, with code 121.
		ArchiveException e = assertThrows(ArchiveException.class, () -> archive("wrong", null).readEntries());
		assertEquals(121, e.getCode());
		Archive r = archive("secret", null);
		assertEquals(List.of("a.txt:5"), names(r));
		assertTrue(((FileEntry) r.getEntries().get(0)).isEncrypted());
		assertEquals("alpha", Files.readString(extract(r, null).resolve("a.txt")));
	}

	@Test
	void wrongPasswordOnDataIsRefused() {
		create("secret");
		// Without header encryption the list can be read, so the wrong password only shows when
		// data is extracted, again with code 121.
		ArchiveException e = assertThrows(ArchiveException.class, () -> extract(archive("wrong", null), null));
		assertEquals(121, e.getCode());
	}

	@Test
	void addDeleteUpdate() throws Exception {
		create("");
		Files.writeString(src.resolve("c.txt"), "gamma");
		Archive a = archive("", null);
		add(a, "c.txt");
		// addFiles adds c.txt to the existing archive; the listing afterwards still holds the
		// original entries.
		a.addFiles();
		assertTrue(names(a).contains("c.txt:5"));
		// The wildcard matches only docs/b.bin, which is gone from the next listing.
		a.deleteFiles("docs/*.bin");
		Path local = Files.createDirectories(dir.resolve("local"));
		// updateFiles takes the new content from the ExtractToPath directory, not from src;
		// "changed!" is 8 bytes, hence a.txt:8 after the update.
		Files.writeString(local.resolve("a.txt"), "changed!");
		a.getProperty("ExtractToPath=" + local);
		assertEquals(List.of("a.txt:5", "docs/n.txt:23890", "c.txt:5", "docs:0"), names(a));
		a.updateFiles("a.txt");
		assertTrue(names(a).contains("a.txt:8"));
		// The local copy is deleted so that the extracted "changed!" can only come from the
		// updated archive.
		Files.delete(local.resolve("a.txt"));
		assertEquals("changed!", Files.readString(extract(a, "a.txt").resolve("a.txt")));
	}

	@Test
	void failedUpdateLeavesTheComponentIdle() {
		create("");
		Archive a = archive("", null);
		// ExtractToPath names a directory that doesn't exist, so updateFiles fails; the listing
		// after must equal the original, showing that the archive and component are still usable.
		a.getProperty("ExtractToPath=" + dir.resolve("none"));
		a.readEntries();
		assertThrows(ArchiveException.class, () -> a.updateFiles("a.txt"));
		assertEquals(List.of("a.txt:5", "docs/n.txt:23890", "docs/b.bin:4", "docs:0"), names(a));
	}

	@Test
	void addingAnExistingNameIsAnError() {
		create("");
		Archive a = archive("", null);
		add(a, "a.txt");
		// Adding a name the archive already holds fails with code 133.
		assertEquals(133, assertThrows(ArchiveException.class, a::addFiles).getCode());
	}

	@Test
	void addingAMissingFileIsRefusedAndLeavesTheArchive() throws Exception {
		create("");
		// The archive bytes are taken before the refused add and compared after it, so the file
		// must stay untouched; the error message must name the missing file.
		byte[] before = Files.readAllBytes(Path.of(name));
		Archive a = archive("", null);
		add(a, "gone.txt");
		assertTrue(assertThrows(ArchiveException.class, a::addFiles).getMessage().contains("gone.txt"));
		assertArrayEquals(before, Files.readAllBytes(Path.of(name)));
	}

	@Test
	void streamOutAndBytesIn() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// With no archive name the writer sends the archive to the output stream, and the reader
		// takes it back as a byte array.
		Archive w = new Archive(null, new Object());
		w.setOutputStream(bytes);
		add(w, "a.txt");
		w.saveArchive();
		Archive r = new Archive(null, new Object());
		r.setArchiveBytes(bytes.toByteArray());
		assertEquals(List.of("a.txt:5"), names(r));
	}

	@Test
	void fileStreamInExtractsEachFile() throws Exception {
		create("");
		// The reader gets an input stream instead of a file name; each extracted file is compared
		// with its source, and the assertion message names the file.
		try (FileInputStream in = new FileInputStream(name)) {
			Archive a = new Archive(null, new Object());
			a.setInputStream(in);
			Path out = extract(a, null);
			for (String n : List.of("a.txt", "docs/n.txt", "docs/b.bin"))
				assertArrayEquals(Files.readAllBytes(src.resolve(n)), Files.readAllBytes(out.resolve(n)), n);
		}
	}

	@Test
	void levelZeroStores() {
		Archive w = archive("", null);
		add(w, "docs/n.txt");
		// The indexed property sets level 0 on the first entry; with stored data the compressed
		// size must equal the size.
		w.getProperty("Files.CompressionLevel[0]=0");
		w.saveArchive();
		Archive r = archive("", null);
		r.readEntries();
		FileEntry e = (FileEntry) r.getEntries().get(0);
		assertEquals(0, e.getCompressionLevel());
		assertEquals(e.getSize(), e.getCompressedSize());
	}

	@Test
	void writeToProgressEventSendsData() {
		create("");
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		Archive a = archive("", new ArchiveListener() {
			@Override
			public void onData(String n, byte[] data, int size) {
				got.write(data, 0, size);
			}
		});
		// With writetoprogressevent the extracted bytes go to the listener's onData instead of to
		// disk, so the output directory is never created.
		a.getProperty("writetoprogressevent=true");
		Path out = extract(a, "a.txt");
		assertEquals("alpha", got.toString());
		assertFalse(out.toFile().exists());
	}

	@Test
	void everyCodecRoundTrips() {
		byte[] data = new byte[100_000];
		// The first 1000 bytes are zero because i / 1000 is 0; later bytes vary, e.g. i = 1500
		// gives 1500 % 251 = 245, times 1, so each codec sees both a zero run and mixed data.
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i % 251 * (i / 1000));
		for (long id : new long[] {0x00, 0x21, 0x030101, 0x03, 0x03030103, 0x040202, 0x040108, 0x06F10701}) {
			Codec e = Codec.create(CoderInfo.forId(id), true);
			byte[] packed = run(e, data, -1);
			// The decoder is built from the encoder's getData() bytes so it gets the settings the
			// encoder chose; a password codec gets "pw" on both sides.
			Codec d = Codec.create(new CoderInfo(id, e.getData()), false);
			if (d instanceof PasswordCodec)
				((PasswordCodec) d).setPassword("pw");
			assertArrayEquals(data, run(d, packed, data.length), "method " + id);
		}
	}

	/**
	 * Writes the input into a StreamProvider, runs the codec into a ByteArrayOutputStream with the
	 * expected output size (-1 when encoding, the original length when decoding), then calls
	 * validate(); an encoder without a key is given "pw" first.
	 */
	private static byte[] run(Codec c, byte[] in, long size) {
		if (c instanceof PasswordCodec && ((PasswordCodec) c).getKey() == null)
			((PasswordCodec) c).setPassword("pw");
		StreamProvider input = new StreamProvider("");
		try {
			input.getStream().write(in);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		c.putInput(0, input);
		c.putOutput(0, new OutputProvider(out, size));
		c.run();
		c.validate();
		return out.toByteArray();
	}
}
