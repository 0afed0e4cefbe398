package RensaTo;

import java.nio.channels.WritableByteChannel;

/**
 * A channel that a ChannelMessageHandler writes processed records to.
 */
public class ChannelSource {
	private final WritableByteChannel channel;

	public ChannelSource(WritableByteChannel channel) {
		this.channel = channel;
	}

	public WritableByteChannel getChannel() {
		return channel;
	}
}
