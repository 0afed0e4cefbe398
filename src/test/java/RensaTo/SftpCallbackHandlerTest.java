/*
 * Starts SftpCallbackHandler as a real SFTP server on loopback and talks to it with an Apache SSHD
 * client. The server listens on a port the system picks and uses a freshly generated EC host key
 * in OpenSSH format. Its root directory sits under a temporary folder. The listener decides logins
 * and file removals by writing into one-element arrays the handler passes in, and it records each
 * removal in events. Each test gets a new server and client: setup configures root, address, port
 * and key before setActive(true), and teardown stops the client before deactivating the server.
 */
package RensaTo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyPairResourceWriter;
import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.SftpClientFactory;
import org.apache.sshd.sftp.common.SftpException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SftpCallbackHandlerTest {
	@TempDir
	Path dir;
	Path root;
	SftpCallbackHandler handler;
	SshClient client;
	final List<String> events = new ArrayList<>();

	/** Accepts alice/secret and any key of alice's, refuses removing files named keep*. */
	final SftpServerListener listener = new SftpServerListener() {
		// The arrays are out-parameters: whatever is left in accept[0] when the method returns
		// decides the login.
		public void onUserAuthRequest(String c, String user, String s, String method, String param, boolean[] accept,
			boolean[] partial, String[] methods, String[] home, String keyAlg) {
			accept[0] = user.equals("alice") && (param.equals("secret") || method.equals("publickey"));
		}

		// Setting status[0] refuses the removal. The value 3 chosen here is the status the
		// client's SftpException carries in refusalsReachTheClient, and the file stays on disk.
		public void onFileRemove(String c, String user, String path, boolean before, int[] status) {
			events.add("remove " + user + " " + path);
			if (path.contains("keep"))
				status[0] = 3;
		}
	};

	@BeforeEach
	void start() throws Exception {
		root = Files.createDirectories(dir.resolve("root"));
		Path key = dir.resolve("hostkey");
		try (OutputStream out = Files.newOutputStream(key)) {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
			gen.initialize(256);
			OpenSSHKeyPairResourceWriter.INSTANCE.writePrivateKey(gen.generateKeyPair(), "host", null, out);
		}
		handler = new SftpCallbackHandler(listener, null);
		handler.setRootDirectory(root.toString());
		handler.config("LocalHost=127.0.0.1");
		// Port 0 lets the system pick a free port, which login and the other tests read back
		// through getLocalPort.
		handler.config("LocalPort=0");
		handler.setCertificate(key.toString());
		// Activation comes last, after root, address, port and key are all set.
		handler.setActive(true);
		client = SshClient.setUpDefaultClient();
		client.start();
	}

	@AfterEach
	void stop() throws Exception {
		client.stop();
		handler.setActive(false);
	}

	/**
	 * A failed connect or authentication surfaces as an exception from verify.
	 * refusalsReachTheClient relies on this for the wrong password.
	 */
	SftpClient login(String password) throws Exception {
		ClientSession session = client.connect("alice", "127.0.0.1", handler.getLocalPort()).verify(Duration.ofSeconds(10)).getSession();
		session.addPasswordIdentity(password);
		session.auth().verify(Duration.ofSeconds(10));
		return SftpClientFactory.instance().createSftpClient(session);
	}

	@Test
	void servesTheRootDirectory() throws Exception {
		Files.writeString(root.resolve("hello.txt"), "hello");
		try (SftpClient sftp = login("secret")) {
			// Without a ProtocolVersion setting, the session negotiates version 3.
			// versionIsCappedAndRootChecked raises it.
			assertEquals(3, sftp.getVersion());
			try (OutputStream out = sftp.write("/up.txt")) {
				out.write("uploaded".getBytes(StandardCharsets.UTF_8));
			}
			assertEquals("hello", new String(sftp.read("/hello.txt").readAllBytes(), StandardCharsets.UTF_8));
			sftp.rename("/up.txt", "/moved.txt");
			sftp.mkdir("/sub");
			sftp.remove("/hello.txt");
			List<String> names = new ArrayList<>();
			sftp.readDir("/").forEach(e -> names.add(e.getFilename()));
			assertTrue(names.containsAll(List.of("moved.txt", "sub")) && !names.contains("hello.txt"), names.toString());
		}
		assertEquals("uploaded", Files.readString(root.resolve("moved.txt")));
		assertTrue(Files.isDirectory(root.resolve("sub")));
		// Only the removal reaches the listener's log, exactly once, with the path as the client
		// sent it rather than the path on disk.
		assertEquals(List.of("remove alice /hello.txt"), events);
	}

	@Test
	void refusalsReachTheClient() throws Exception {
		assertThrows(Exception.class, () -> login("wrong"));
		Files.writeString(root.resolve("keep.txt"), "kept");
		Files.writeString(dir.resolve("outside.txt"), "secret");
		Files.writeString(root.resolve("outside.txt"), "inside"); // where a clamped ".." would land
		try (SftpClient sftp = login("secret")) {
			// The listener refuses keep.txt. Each of the next three reads or removes tries to
			// climb out of the root: through a leading "..", by climbing back in under "Root"
			// spelled with a different case, and by a ".." pair after a directory that does not
			// exist. All three get the same status, and none reaches either outside.txt.
			assertEquals(3, assertThrows(SftpException.class, () -> sftp.remove("/keep.txt")).getStatus());
			assertEquals(3, assertThrows(SftpException.class, () -> sftp.read("/../outside.txt").readAllBytes()).getStatus());
			assertEquals(3, assertThrows(SftpException.class, () -> sftp.read("/../Root/outside.txt").readAllBytes()).getStatus());
			assertEquals(3, assertThrows(SftpException.class, () -> sftp.remove("/sub/../../outside.txt")).getStatus());
		}
		// The files inside and outside the root must both survive the refused removals.
		assertTrue(Files.exists(root.resolve("keep.txt")));
		assertTrue(Files.exists(dir.resolve("outside.txt")));
	}

	@Test
	void clientKeyOfAnotherTypeThanTheHostKeyLogsIn() throws Exception {
		ClientSession session = client.connect("alice", "127.0.0.1", handler.getLocalPort()).verify(Duration.ofSeconds(10)).getSession();
		session.addPublicKeyIdentity(KeyPairGenerator.getInstance("RSA").generateKeyPair()); // the host key is EC
		assertTrue(session.auth().verify(Duration.ofSeconds(10)).isSuccess());
	}

	@Test
	void versionIsCappedAndRootChecked() throws Exception {
		// A requested version of 9 is stored as 6, and a client then negotiates 6.
		handler.config("ProtocolVersion=9");
		assertEquals("6", handler.config("ProtocolVersion"));
		try (SftpClient sftp = login("secret")) {
			assertEquals(6, sftp.getVersion());
		}
		handler.setActive(false);
		// Activating with a root directory that does not exist fails with DecodeException code
		// 2001 and leaves the handler inactive. The teardown's setActive(false) then runs on an
		// inactive server.
		handler.setRootDirectory(dir.resolve("missing").toString());
		assertEquals(2001, assertThrows(DecodeException.class, () -> handler.setActive(true)).getCode());
		assertFalse(handler.isActive());
	}
}
