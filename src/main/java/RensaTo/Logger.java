package RensaTo;

import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.time.LocalDateTime;

/**
 * Writes the connection's log to the file named by Logfile, keeping the lines whose level is at
 * most Verbosity.
 */
public class Logger {
	private final String path;
	private final int verbosity;

	public Logger(String path, int verbosity) {
		this.path = path;
		this.verbosity = verbosity;
	}

	public synchronized void log(int level, String category, String message) {
		if (level > verbosity)
			return;
		try (FileWriter out = new FileWriter(path, true)) {
			out.write(LocalDateTime.now() + "\t" + level + "\t" + category + message + System.lineSeparator());
		} catch (IOException ignored) {
			// logging never fails a statement
		}
	}

	public void logFormat(int level, String category, String format, String[] args) {
		if (level <= verbosity)
			log(level, category, MessageFormat.format(format.replace("'", "''"), (Object[]) args));
	}
}
