package RensaTo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.sshd.common.Service;
import org.apache.sshd.common.SshConstants;
import org.apache.sshd.common.SshException;
import org.apache.sshd.common.channel.Channel;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.io.IoAcceptor;
import org.apache.sshd.common.io.IoServiceEventListener;
import org.apache.sshd.common.keyprovider.FileKeyPairProvider;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.session.SessionListener;
import org.apache.sshd.core.CoreModuleProperties;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.channel.ChannelSessionFactory;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.session.ServerConnectionServiceFactory;
import org.apache.sshd.server.session.ServerUserAuthServiceFactory;
import org.apache.sshd.server.subsystem.SubsystemFactory;

/**
 * Base of an SSH server: listens on LocalHost:LocalPort while active, keeps one ServerSession per
 * connection (made by createConnection) and turns the transport's steps into fire calls that a
 * subclass answers. The SSH transport itself is sshd's (org.apache.sshd); the host key is a key
 * pair file read through sshd's key loading. Settings are read and written as config strings.
 */
public abstract class SshServerHandler {
	private final Map<String, ServerSession> connections = new ConcurrentHashMap<>();
	private final Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private SshServer server;
	private KeyPair certificate;
	private int inputBufferSize, outputBufferSize;

	/**
	 * @param target the object told of events; subclasses take it through setTarget
	 * @param values not read by this base
	 */
	protected SshServerHandler(Object target, Object values) {
		initSettings();
	}

	private void initSettings() {
		String[] defaults = { "LocalHost", "", "LocalPort", "22", "Timeout", "0", "KeyExchangeAlgorithms", "",
			"EncryptionAlgorithms", "", "MacAlgorithms", "", "CompressionAlgorithms", "", "PublicKeyAlgorithms", "",
			"KeepAliveInterval", "0", "MaxAuthAttempts", "6", "LogDebug", "false", "Banner", "",
			"AuthMethods", "password,publickey", "WindowSize", "2097152", "MaxPacketSize", "32768" };
		settings.clear();
		for (int i = 0; i < defaults.length; i += 2)
			settings.put(defaults[i], defaults[i + 1]);
	}

	public abstract void setTarget(Object target);

	/** "Name" asks for a setting, "Name=value" sets it; see handleProperty. */
	public String config(String text) {
		return handleProperty(new ConfigProperty(text));
	}

	/**
	 * The settings of this base: LocalHost (empty: every address), LocalPort, Timeout (idle
	 * seconds, 0 none), the comma lists KeyExchangeAlgorithms, EncryptionAlgorithms, MacAlgorithms,
	 * CompressionAlgorithms and PublicKeyAlgorithms (empty: sshd's defaults; public-key algorithms
	 * are also limited to the host key's), KeepAliveInterval (seconds), MaxAuthAttempts, LogDebug,
	 * Banner, AuthMethods, WindowSize and MaxPacketSize. Sessions read them when they are made.
	 */
	protected String handleProperty(ConfigProperty cp) {
		if (!settings.containsKey(cp.getName()))
			throw new ArchiveException("Unknown configuration setting: " + cp.getName() + ".");
		if (cp.isQuery())
			return settings.get(cp.getName());
		settings.put(cp.getName(), cp.getValue() == null ? "" : cp.getValue().trim());
		return "";
	}

	private int intSetting(String name) {
		return CodecUtils.parseInt(settings.get(name), 0);
	}

	/** Reads the host key from a key pair file (OpenSSH or PEM) with sshd's key loading. */
	public void setCertificate(String keyFile) {
		try {
			certificate = new FileKeyPairProvider(Paths.get(keyFile)).loadKeys(null).iterator().next();
		} catch (RuntimeException e) {
			throw new ArchiveException(e, "Cannot read the host key " + keyFile + ": " + ArchiveException.describe(e));
		}
	}

	public KeyPair getCertificate() {
		return certificate;
	}

	/** No outgoing connections are made, so there is no firewall to go through. */
	public Object getFirewall() {
		return null;
	}

	public int getTimeout() {
		return intSetting("Timeout");
	}

	public String getKeyExchangeAlgorithms() {
		return settings.get("KeyExchangeAlgorithms");
	}

	public String getEncryptionAlgorithms() {
		return settings.get("EncryptionAlgorithms");
	}

	public String getMacAlgorithms() {
		return settings.get("MacAlgorithms");
	}

	public String getCompressionAlgorithms() {
		return settings.get("CompressionAlgorithms");
	}

	/** The signature algorithms of the host key, kept to PublicKeyAlgorithms when that is set. */
	public String[] getPublicKeyAlgorithms() {
		if (certificate == null)
			return new String[0];
		List<String> algs = new ArrayList<>(KeyUtils.getAllEquivalentKeyTypes(KeyUtils.getKeyType(certificate)));
		String wanted = settings.get("PublicKeyAlgorithms");
		if (wanted.length() > 0)
			algs.retainAll(Arrays.asList(StringUtil2.split(wanted, ",", true, false)));
		return algs.toArray(new String[0]);
	}

	public int getKeepAliveInterval() {
		return intSetting("KeepAliveInterval");
	}

	public int getMaxAuthAttempts() {
		return intSetting("MaxAuthAttempts");
	}

	public String getDebugLogging() {
		return settings.get("LogDebug");
	}

	public String getLocalHost() {
		return settings.get("LocalHost");
	}

	public String getBanner() {
		return settings.get("Banner");
	}

	public String getAuthMethods() {
		return settings.get("AuthMethods");
	}

	public int getWindowSize() {
		return intSetting("WindowSize");
	}

	public int getMaxPacketSize() {
		return intSetting("MaxPacketSize");
	}

	/** Socket receive buffer of accepted connections, in bytes. */
	public void setInputBufferSize(int size) {
		inputBufferSize = size;
	}

	/** Socket send buffer of accepted connections, in bytes. */
	public void setOutputBufferSize(int size) {
		outputBufferSize = size;
	}

	public boolean isActive() {
		return server != null;
	}

	/** Starts listening, or stops and closes every connection. */
	public void setActive(boolean enable) {
		if (enable == isActive())
			return;
		if (!enable) {
			try {
				server.stop(true);
			} catch (IOException e) {
				throw new ArchiveException(e);
			} finally {
				server = null;
				connections.clear();
			}
			return;
		}
		SshServer s = SshServer.setUpDefaultServer();
		s.setHost(getLocalHost().isEmpty() ? null : getLocalHost());
		s.setPort(intSetting("LocalPort"));
		s.setKeyPairProvider(session -> certificate == null ? Collections.emptyList() : Collections.singletonList(certificate));
		CoreModuleProperties.SOCKET_RCVBUF.set(s, inputBufferSize);
		CoreModuleProperties.SOCKET_SNDBUF.set(s, outputBufferSize);
		s.setPasswordAuthenticator((user, password, session) -> authenticate(session, user, "password", password, ""));
		s.setPublickeyAuthenticator((user, key, session) ->
			authenticate(session, user, "publickey", PublicKeyEntry.toString(key), KeyUtils.getKeyType(key)));
		s.setKeyboardInteractiveAuthenticator(null);
		s.setIoServiceEventListener(new IoServiceEventListener() {
			@Override
			public void connectionAccepted(IoAcceptor acceptor, SocketAddress local, SocketAddress remote, SocketAddress service)
				throws IOException {
				InetSocketAddress a = (InetSocketAddress) remote;
				boolean[] accept = { true };
				fireConnectionRequest(a.getAddress().getHostAddress(), a.getPort(), accept);
				if (!accept[0])
					throw new IOException("Connection from " + a + " refused.");
			}
		});
		s.addSessionListener(new SessionListener() {
			@Override
			public void sessionCreated(Session session) {
				String id = idOf(session);
				InetSocketAddress peer = (InetSocketAddress) session.getIoSession().getRemoteAddress();
				try {
					addConnection(id, peer.getHostString() + ":" + peer.getPort());
				} catch (ArchiveException e) {
					fireError(id, e.getCode(), e.getMessage()); // the connection is dropped
					throw e;
				}
				connections.get(id).attach((org.apache.sshd.server.session.ServerSession) session);
				fireConnected(id, 0, "Connected.");
			}

			@Override
			public void sessionException(Session session, Throwable t) {
				fireError(idOf(session), t instanceof ArchiveException ? ((ArchiveException) t).getCode() : 0,
					ArchiveException.describe(t));
			}

			@Override
			public void sessionClosed(Session session) {
				String id = idOf(session);
				ServerSession conn = connections.get(id);
				if (conn != null) {
					removeConnection(id, conn);
					fireDisconnected(id, 0, "Disconnected.");
				}
			}
		});
		s.setServiceFactories(Arrays.asList(new ServerUserAuthServiceFactory() {
			@Override
			public Service create(Session session) throws IOException {
				boolean[] allow = { false };
				fireServiceRequest(idOf(session), getName(), allow);
				if (!allow[0])
					throw new SshException("Service " + getName() + " refused.");
				return super.create(session);
			}
		}, ServerConnectionServiceFactory.INSTANCE));
		s.setChannelFactories(Collections.singletonList(new ChannelSessionFactory() {
			@Override
			public Channel createChannel(Session session) throws IOException {
				boolean[] allow = { false };
				fireChannelOpenRequest(idOf(session), "", getName(), new byte[0], allow);
				return allow[0] ? super.createChannel(session) : null;
			}
		}));
		s.setSubsystemFactories(Collections.singletonList(new SubsystemFactory() {
			@Override
			public String getName() {
				return "sftp";
			}

			@Override
			public Command createSubsystem(ChannelSession channel) throws IOException {
				return openSubsystem(channel, getName());
			}
		}));
		try {
			s.start();
		} catch (IOException e) {
			throw new ArchiveException(e, "Cannot listen on port " + intSetting("LocalPort") + ": " + ArchiveException.describe(e));
		}
		server = s;
	}

	/** The port listened on; useful when LocalPort is 0. */
	public int getLocalPort() {
		return server != null ? server.getPort() : intSetting("LocalPort");
	}

	static String idOf(Session session) {
		return String.valueOf(session.getIoSession().getId());
	}

	private boolean authenticate(org.apache.sshd.server.session.ServerSession session, String user, String method,
		String param, String keyAlgorithm) {
		boolean[] allow = { false };
		fireUserAuthRequest(idOf(session), user, "ssh-connection", method, param, allow, new boolean[1],
			new String[] { getAuthMethods() }, keyAlgorithm);
		return allow[0];
	}

	/** A subsystem request in its SSH form (byte 98, channel, "subsystem", want-reply, name), for fireChannelRequest. */
	private Command openSubsystem(ChannelSession channel, String name) throws IOException {
		PacketBuffer request = new PacketBuffer();
		request.writeByte(SshConstants.SSH_MSG_CHANNEL_REQUEST);
		request.writeInt((int) channel.getRecipient());
		request.writeString("subsystem");
		request.writeByte((byte) 1);
		request.writeString(name);
		String id = idOf(channel.getSession());
		boolean[] allow = { false };
		fireChannelRequest(id, String.valueOf(channel.getChannelId()), "subsystem", request.toByteArray(), allow);
		ServerSession conn = connections.get(id);
		return allow[0] && conn != null ? conn.openSubsystem(channel, name) : null;
	}

	/** Stops the server and returns every setting and the host key to its default. */
	public void reset() {
		setActive(false);
		certificate = null;
		initSettings();
	}

	public ServerSession getConnection(Object id) {
		return id == null ? null : connections.get(id.toString());
	}

	public Map<String, ServerSession> getConnections() {
		return connections;
	}

	/** Makes the session of a new connection; connData is the peer's "address:port". */
	public void addConnection(String channel, String connData) {
		connections.put(channel, createConnection(null, channel));
	}

	public void removeConnection(String channel, ServerSession conn) {
		connections.remove(channel, conn);
	}

	/** Tells the host, as a status event, where a new connection came from. */
	protected void updateRemoteAddress(String address) {
		fireStatus(null, "Accepted a connection from " + address + ".");
	}

	/** Tells the host, as a status event, how many connections stay open. The flags are not read. */
	protected void updateStatus(boolean listening, boolean connected) {
		fireStatus(null, connections.size() + " connection(s) open.");
	}

	protected abstract ServerSession createConnection(Socket socket, String channel);

	protected abstract void fireConnectionRequest(String address, int port, boolean[] accept);

	protected abstract void fireError(String channel, int code, String message);

	public abstract void fireUserAuthRequest(String channel, String user, String service, String method, String param,
		boolean[] allow, boolean[] partialSuccess, String[] availableMethods, String keyAlgorithm);

	public abstract void fireChannelOpenRequest(String channel, String channelId, String type, byte[] data, boolean[] allow);

	public abstract void fireChannelRequest(String channel, String channelId, String request, byte[] data, boolean[] allow);

	public abstract void fireServiceRequest(String channel, String service, boolean[] allow);

	public abstract void fireStatus(String channel, String message);

	public abstract void fireLog(String channel, int level, String message, String type);

	/** Hooks for data and accepted requests on a channel; this base keeps nothing of them. */
	public void fireChannelDataIn(String channel, String channelId, byte[] data) {
	}

	public void fireChannelRequested(String channel, String channelId, String request, byte[] data) {
	}

	/** Hooks run before a subclass tells its listener of a connection or its end. */
	protected void fireConnected(String channel, int code, String message) {
	}

	protected void fireDisconnected(String channel, int code, String message) {
	}
}
