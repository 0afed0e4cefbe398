package RensaTo;

import java.io.IOException;

import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;

/**
 * One client connection of an SshServerHandler.
 */
public abstract class ServerSession {
	/** Puts the settings of this connection on sshd's session, which is still before key exchange. */
	protected void attach(org.apache.sshd.server.session.ServerSession session) {
	}

	/** The subsystem a channel asked for, or null to refuse it. */
	protected Command openSubsystem(ChannelSession channel, String name) throws IOException {
		return null;
	}
}
