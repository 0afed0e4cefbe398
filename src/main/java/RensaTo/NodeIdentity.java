package RensaTo;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Identifies this machine: a stable hex digest of its host name and user.
 */
public class NodeIdentity {
	public static String getNodeId() {
		try {
			String host = InetAddress.getLocalHost().getHostName();
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((host + "/" + System.getProperty("user.name")).getBytes(StandardCharsets.UTF_8));
			StringBuilder id = new StringBuilder();
			for (int i = 0; i < 8; i++)
				id.append(String.format("%02X", digest[i]));
			return id.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
