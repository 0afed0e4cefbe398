/*
 * Stores one connection's transport settings in plain fields through its setters, then, in attach,
 * writes them onto sshd's server session; the handler's session-created listener calls attach
 * right after the connection is made. Each algorithm list is parsed by sshd's own list parser. The
 * host key offer is trimmed later, in a session listener, once sshd builds its proposal.
 */
package RensaTo;

import java.net.Socket;
import java.security.KeyPair;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.cipher.BuiltinCiphers;
import org.apache.sshd.common.compression.BuiltinCompressions;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.kex.KexProposalOption;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.common.mac.BuiltinMacs;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.session.SessionListener;
import org.apache.sshd.core.CoreModuleProperties;
import org.apache.sshd.server.ServerBuilder;

/**
 * The SSH transport settings of one connection, taken from its handler when the connection is
 * made and put on sshd's session before key exchange. An empty algorithm list keeps sshd's own.
 */
public class SshSession extends ServerSession {
	protected final String channel;
	private KeyPair certificate;
	/**
	 * Timeout and keepAliveInterval at 0 leave sshd's defaults, but the other three are always
	 * written by attach, so they hold 0 unless their setters run first.
	 */
	private int timeout, keepAliveInterval, maxAuthAttempts, windowSize, maxPacketSize;
	private String keyExchange = "", encryption = "", mac = "", compression = "", banner = "", authMethods = "";
	/**
	 * The host key offer keeps only the names in this array, so names must be set here for any to
	 * be offered.
	 */
	private String[] publicKeyAlgorithms = new String[0];
	protected boolean debug;

	/**
	 * Only channel is kept; handler and socket are not read.
	 */
	public SshSession(SshServerHandler handler, Socket socket, String channel) {
		this.channel = channel;
	}

	public void setCertificate(KeyPair certificate) { this.certificate = certificate; }
	/** No outgoing connections are made, so nothing is kept. */
	public void setFirewall(Object firewall) {}
	public void setTimeout(int seconds) { timeout = seconds; }
	public void setKeyExchangeAlgorithms(String list) { keyExchange = list; }
	public void setEncryptionAlgorithms(String list) { encryption = list; }
	public void setMacAlgorithms(String list) { mac = list; }
	public void setCompressionAlgorithms(String list) { compression = list; }
	public void setPublicKeyAlgorithms(String[] algs) { publicKeyAlgorithms = algs; }
	public void setKeepAliveInterval(int seconds) { keepAliveInterval = seconds; }
	public void setMaxAuthAttempts(int count) { maxAuthAttempts = count; }
	/** The listening address is the handler's; a session keeps none. */
	public void setLocalHost(String host) {}
	public void setBanner(String text) { banner = text; }
	public void setAuthMethods(String list) { authMethods = list; }
	public void setWindowSize(int size) { windowSize = size; }
	public void setMaxPacketSize(int size) { maxPacketSize = size; }

	/** Takes a "Name=value" setting; LogDebug=true makes the session log each request. */
	public String applyConfig(String text) {
		// Only LogDebug is handled: a query gives "true" or "false". Any other name is ignored and
		// yields an empty string.
		ConfigProperty cp = new ConfigProperty(text);
		if (cp.matches("LogDebug")) {
			if (cp.isQuery())
				return "" + debug;
			debug = cp.getBooleanValue();
		}
		return "";
	}

	@Override
	protected void attach(org.apache.sshd.server.session.ServerSession s) {
		if (certificate != null)
			s.setKeyPairProvider(KeyPairProvider.wrap(certificate));
		// The parser's unknown names are left out of getParsedFactories. DH2KEX turns the parsed
		// DH factories into key exchange factories.
		if (keyExchange.length() > 0)
			s.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false,
				BuiltinDHFactories.parseDHFactoriesList(keyExchange).getParsedFactories(), ServerBuilder.DH2KEX));
		if (encryption.length() > 0)
			s.setCipherFactories(new ArrayList<>(BuiltinCiphers.parseCiphersList(encryption).getParsedFactories()));
		if (mac.length() > 0)
			s.setMacFactories(new ArrayList<>(BuiltinMacs.parseMacsList(mac).getParsedFactories()));
		if (compression.length() > 0)
			s.setCompressionFactories(new ArrayList<>(BuiltinCompressions.parseCompressionsList(compression).getParsedFactories()));
		// Only the host key's offer is limited: client keys are checked with every signature sshd has.
		s.addSessionListener(new SessionListener() {
			@Override
			public void sessionNegotiationOptionsCreated(Session session, Map<KexProposalOption, String> proposal) {
				// Filtering keeps sshd's order: an offer of "rsa-sha2-512,rsa-sha2-256,ssh-rsa"
				// with {"ssh-rsa","rsa-sha2-512"} becomes "rsa-sha2-512,ssh-rsa".
				proposal.put(KexProposalOption.SERVERKEYS, Arrays.stream(proposal.get(KexProposalOption.SERVERKEYS).split(","))
					.filter(Arrays.asList(publicKeyAlgorithms)::contains).collect(Collectors.joining(",")));
			}
		});
		// Only positive seconds are written; 0 or less keeps sshd's setting.
		if (timeout > 0)
			CoreModuleProperties.IDLE_TIMEOUT.set(s, Duration.ofSeconds(timeout));
		if (keepAliveInterval > 0)
			CoreModuleProperties.HEARTBEAT_INTERVAL.set(s, Duration.ofSeconds(keepAliveInterval));
		// Written even when 0.
		CoreModuleProperties.MAX_AUTH_REQUESTS.set(s, maxAuthAttempts);
		if (banner.length() > 0)
			CoreModuleProperties.WELCOME_BANNER.set(s, banner);
		// "password,publickey" becomes "password publickey". Unlike the other lists, this one is
		// written even when empty.
		CoreModuleProperties.AUTH_METHODS.set(s, authMethods.replace(',', ' ')); // any one method will do
		// The two properties take long values, hence the casts.
		CoreModuleProperties.WINDOW_SIZE.set(s, (long) windowSize);
		CoreModuleProperties.MAX_PACKET_SIZE.set(s, (long) maxPacketSize);
	}
}
