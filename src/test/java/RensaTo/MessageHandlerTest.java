/*
 * Drives MessageHandler.create with three kinds of source that share one ProcessingContext. A
 * stream source receives the record's bytes followed by a newline, and a queue source receives the
 * record object itself. A channel source is closed when its handler is closed. The shared context
 * counts processed records and keeps reported failures, so its totals cover every handler built on
 * it.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class MessageHandlerTest {
	@Test
	void handlersDeliverRecordsToTheirSource() throws Exception {
		ProcessingContext context = new ProcessingContext();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MessageHandler stream = MessageHandler.create(new StreamSource(out), context);
		List<String> seen = new ArrayList<>();
		// The listener is set on the stream handler only, so the queued record "2" never reaches
		// it.
		stream.setListener(r -> seen.add(r.getId()));
		stream.processRecord(new DataRecord("1", "a".getBytes()));
		ArrayDeque<DataRecord> queue = new ArrayDeque<>();
		MessageHandler.create(new RecordQueueSource(queue), context).processRecord(new DataRecord("2", "b".getBytes()));
		stream.processFailure(new RecordFailure(null, new Exception("lost")));
		assertEquals("a\n", out.toString());
		assertEquals("2", queue.peek().getId());
		assertEquals(List.of("1"), seen);
		assertEquals(2, context.getProcessed());
		assertEquals(1, context.getFailures().size());

		WritableByteChannel channel = Channels.newChannel(new ByteArrayOutputStream());
		MessageHandler.create(new ChannelSource(channel), context).close();
		assertFalse(channel.isOpen());
	}
}
