/*
 * Adapts an OutputSink to OutputStream: each write passes the bytes on with a false final flag,
 * and close sends a zero-length write flagged final, then flushes only when asked at construction.
 */
package RensaTo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Forwards written bytes to an output sink and marks the last block on close.
 */
public class FinishingOutputStream extends OutputStream {
    private OutputSink sink;
    private boolean flushOnClose = false;

    public FinishingOutputStream(OutputSink sink, boolean flushOnClose) {
        this.sink = sink;
        this.flushOnClose = flushOnClose;
    }

    @Override
    public void write(int value) throws IOException {
        // Only the low eight bits of the int are kept.
        byte[] buf = {(byte) value};
        write(buf, 0, 1);
    }

    @Override
    public void write(byte buf[], int ofs, int size) throws IOException {
        sink.write(buf, ofs, size, false);
    }

    @Override
    public void close() throws IOException {
        // The sink itself is not closed, and a second close sends the final marker again.
        sink.write(SecurityBase.emptyBytes, 0, 0, true);
        if (flushOnClose) {
            sink.flush();
        }
    }
}
