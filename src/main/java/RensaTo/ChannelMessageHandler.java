package RensaTo;

import java.nio.channels.Channels;

/**
 * Writes each record to the source's channel, one a line; a closed channel is refused.
 */
public class ChannelMessageHandler extends StreamMessageHandler {
	public ChannelMessageHandler(ChannelSource source, ProcessingContext context) throws CodecException {
		super(new StreamSource(Channels.newOutputStream(source.getChannel())), context);
		if (!source.getChannel().isOpen())
			throw new CodecException("ChannelMessageHandler", "The channel is closed.");
	}
}
