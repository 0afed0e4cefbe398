package RensaTo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Writes a script file for an operation: the text in UTF-8, replacing the file or appended to it.
 */
public class ScriptWriter {

	/** The format argument is the schema file's version of the writer (2 for .rsd files); the text is written as it is. */
	public static void write(Context context, String text, String path, int format, boolean append) throws IOException {
		Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.WRITE,
				append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
	}
}
