import java.nio.file.Files;
import java.nio.file.Paths;

import RensaTo.SftpCallbackHandler;
import RensaTo.SftpServerListener;

/**
 * Serves a directory over SFTP until stopped. Logins need the given user with the given password,
 * or with the public key in the optional key file; removing a file whose name starts with "keep"
 * is refused. Usage: SftpServerExample ROOT PORT HOST_KEY_FILE USER PASSWORD [AUTHORIZED_KEY_FILE]
 */
public class SftpServerExample {
	public static void main(String[] args) throws Exception {
		String user = args[3], password = args[4];
		String key = args.length > 5 ? new String(Files.readAllBytes(Paths.get(args[5]))).trim() : null;
		SftpServerListener listener = new SftpServerListener() {
			public void onUserAuthRequest(String conn, String name, String service, String method, String param,
				boolean[] accept, boolean[] partial, String[] methods, String[] home, String keyAlg) {
				accept[0] = name.equals(user) && (method.equals("password") ? param.equals(password)
					: key != null && key.startsWith(param));
				System.out.println("login " + name + " by " + method + ": " + (accept[0] ? "accepted" : "refused"));
			}

			public void onFileRemove(String conn, String name, String path, boolean before, int[] status) {
				if (path.substring(path.lastIndexOf('/') + 1).startsWith("keep"))
					status[0] = 3;
				System.out.println("remove " + path + (status[0] == 0 ? "" : ": refused"));
			}

			public void onFileRename(String conn, String name, String path, String newPath, int flags, boolean before,
				int[] status) {
				System.out.println("rename " + path + " to " + newPath);
			}

			public void onDirCreate(String conn, String name, String path, int flags, long size, String owner,
				String group, int perms, long atime, long mtime, long ctime, int extCount, int extItems, String ext,
				boolean before, int[] status) {
				System.out.println("mkdir " + path);
			}

			public void onFileOpen(String conn, String name, String path, int access, int openFlags, int flags,
				long size, String owner, String group, int perms, long atime, long mtime, long ctime, int extCount,
				int extItems, String ext, String[] handle, boolean before, int[] status) {
				System.out.println("open " + path + " flags " + openFlags);
			}

			public void onDisconnected(String conn, int code, String text) {
				System.out.println("connection " + conn + ": " + text);
			}
		};
		SftpCallbackHandler server = new SftpCallbackHandler(listener, null);
		server.setRootDirectory(args[0]);
		server.config("LocalHost=127.0.0.1");
		server.config("LocalPort=" + args[1]);
		server.setCertificate(args[2]);
		server.setActive(true);
		System.out.println("Serving " + args[0] + " on 127.0.0.1:" + server.getLocalPort());
		Thread.currentThread().join(); // sshd's threads are daemons: wait here until the process is stopped
	}
}
