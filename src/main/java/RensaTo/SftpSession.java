/*
 * Sets up sshd's SFTP subsystem for one channel and turns its callbacks into listener events on
 * the handler. openSubsystem fixes the served directory in root once, then registers this object
 * as both the file-system accessor and the event listener of the new subsystem. Each callback
 * fills a one-element status array through a handler fire method, and check turns a nonzero answer
 * into an SftpException that aborts the request. The user name and root path have to be set before
 * openSubsystem runs, because root is computed only there. The version recorded by initialized
 * decides how stat describes files.
 */
package RensaTo;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.CopyOption;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermission;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.NavigableMap;

import org.apache.sshd.common.file.FileSystemFactory;
import org.apache.sshd.common.file.root.RootedFileSystemProvider;
import org.apache.sshd.common.session.SessionContext;
import org.apache.sshd.common.util.buffer.Buffer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.sftp.common.SftpConstants;
import org.apache.sshd.sftp.common.SftpException;
import org.apache.sshd.sftp.common.SftpHelper;
import org.apache.sshd.sftp.server.DirectoryHandle;
import org.apache.sshd.sftp.server.FileHandle;
import org.apache.sshd.sftp.server.Handle;
import org.apache.sshd.sftp.server.SftpEventListener;
import org.apache.sshd.sftp.server.SftpFileSystemAccessor;
import org.apache.sshd.sftp.server.SftpSubsystem;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.sshd.sftp.server.SftpSubsystemProxy;

/**
 * The SFTP side of one connection. sshd's SFTP subsystem does the protocol; this session gives it
 * the directory to serve (the listener's root path for the user when RestrictUserToHomeDir is on,
 * else the handler's RootDirectory), keeps every client path inside it through PathUtils, caps the
 * version at the handler's ProtocolVersion and asks the handler's listener before each operation.
 * A listener status other than 0 refuses the operation with that SFTP status, and with
 * SFTPErrorMessage or PathUtils' text for the status.
 */
public class SftpSession extends SshSession implements SftpEventListener, SftpFileSystemAccessor {
	private final SftpCallbackHandler handler;
	/**
	 * All strings start as "" rather than null, so length checks such as rootPath.length() and
	 * errorMessage.length() work without null tests.
	 */
	private String user = "", rootPath = "", localDirectory = "", currentDirectory = "", errorMessage = "";
	/**
	 * root is the canonical directory that every client path is resolved against; it stays ""
	 * until openSubsystem sets it.
	 */
	private String handle = "", root = "";
	private String[] fileNames = new String[0];
	/**
	 * version starts at 3 and is replaced by the negotiated value in initialized; maxVersion is
	 * the ceiling applied during version negotiation.
	 */
	private int maxVersion = 3, version = 3, batchSize = 100;
	private boolean chrootEnabled = true, resolveOwnerAndGroup = true;

	public SftpSession(SftpCallbackHandler handler, Socket socket, String channel) {
		super(handler, socket, channel);
		this.handler = handler;
	}

	public void setFileNames(String[] names) { fileNames = names; }
	public String getCurrentDirectory() { return currentDirectory; }
	public void setCurrentDirectory(String dir) { currentDirectory = dir; }
	public int getBatchSize() { return batchSize; }
	public void setBatchSize(int size) { batchSize = size; }
	public String getErrorMessage() { return errorMessage; }
	/** The text of the next refusal; cleared once used. */
	public void setErrorMessage(String text) { errorMessage = text == null ? "" : text; }
	public boolean isChrootEnabled() { return chrootEnabled; }
	public void setChrootEnabled(boolean on) { chrootEnabled = on; }
	public String getLocalDirectory() { return localDirectory; }
	public void setLocalDirectory(String dir) { localDirectory = dir; }
	public boolean isResolveOwnerAndGroup() { return resolveOwnerAndGroup; }
	public void setResolveOwnerAndGroup(boolean on) { resolveOwnerAndGroup = on; }
	/** The channel of the SFTP subsystem, "" until one is opened. */
	public String getHandle() { return handle; }
	public void setHandle(String channelId) { handle = channelId; }
	public void setMaxVersion(int v) { maxVersion = v; }
	/** The user's own root directory, from the listener at login. */
	public void setRootPath(String path) { rootPath = path == null ? "" : path; }
	/** The caller hands the logged-in user name here; events name it as the user. */
	public void setUser(String name) { user = name; }

	@Override
	protected Command openSubsystem(ChannelSession ch, String name) throws IOException {
		// A user root from the listener wins only while chroot is on. canonicalPath resolves "."
		// and ".." and links, so the prefix that PathUtils checks against is stable.
		root = new File(chrootEnabled && rootPath.length() > 0 ? rootPath : localDirectory).getCanonicalPath();
		SftpSubsystemFactory factory = new SftpSubsystemFactory();
		factory.setFileSystemAccessor(this);
		// The subclass changes three steps of the stock subsystem: which file system it uses, how
		// the version is negotiated and how a real path is validated.
		SftpSubsystem sftp = new SftpSubsystem(ch, factory) {
			@Override
			public void setFileSystemFactory(FileSystemFactory f, SessionContext s) throws IOException {
				// The factory sshd passes in is ignored. A RootedFileSystem makes "/" on the
				// client side map to root, so the subsystem itself cannot leave it.
				setFileSystem(new RootedFileSystemProvider().newFileSystem(Paths.get(root), Collections.emptyMap()));
			}

			@Override
			protected Map.Entry<Integer, String> checkVersionCompatibility(Buffer b, int id, int proposed, int failOp)
				throws IOException {
				// The client's proposal is lowered before sshd checks it. For example, a client
				// proposing 6 with maxVersion 3 is treated as proposing 3.
				return super.checkVersionCompatibility(b, id, Math.min(proposed, maxVersion), failOp);
			}

			@Override
			protected SimpleImmutableEntry<Path, Boolean> validateRealPath(int id, String path, Path f, LinkOption... options)
				throws IOException {
				int[] status = { 0 };
				// The listener is asked first, marked as before the operation. A refusal throws
				// from check, so sshd's own path validation never runs.
				handler.fireResolvePath(channel, user, path, true, status);
				check(status);
				return super.validateRealPath(id, path, f, options);
			}
		};
		sftp.addSftpEventListener(this);
		return sftp;
	}

	/**
	 * Shared by every callback. A message the caller set with setErrorMessage is used for one
	 * refusal only and then cleared, so a later refusal falls back to PathUtils' text for its
	 * status.
	 */
	private void check(int[] status) throws SftpException {
		if (status[0] == 0)
			return;
		String text = errorMessage.length() > 0 ? errorMessage : PathUtils.errorMessage(status[0]);
		errorMessage = "";
		throw new SftpException(status[0], text);
	}

	/** The file on this machine, inside the root (status 3 when a path would leave it). */
	private String local(String path) throws SftpException {
		try {
			return PathUtils.resolvePath(root, path);
		} catch (ArchiveException e) {
			throw new SftpException(SftpConstants.SSH_FX_PERMISSION_DENIED, e.getMessage());
		}
	}

	private FileAttributes stat(Path file) throws SftpException {
		FileAttributes fa = new FileAttributes();
		// The negotiated version is passed on so that the attributes match what this protocol
		// version can carry. The path is first checked against root by local.
		PathUtils.fillStatFromPath(local(file.toString()), fa, version, false);
		return fa;
	}

	@SuppressWarnings("unchecked")
	private static FileAttributes toAttributes(Map<String, ?> attrs) {
		FileAttributes fa = new FileAttributes();
		Object v;
		if ((v = attrs.get("size")) instanceof Number) {
			fa.setSize(((Number) v).longValue());
			fa.setFlags(SftpConstants.SSH_FILEXFER_ATTR_SIZE);
		}
		if ((v = attrs.get("permissions")) instanceof Collection) {
			// sshd gives permissions as a set of PosixFilePermission values; SftpHelper packs them
			// into the numeric mode bits. The three false arguments add no file-type bits.
			fa.setPermissions(SftpHelper.attributesToPermissions(false, false, false, (Collection<PosixFilePermission>) v));
			fa.setFlags(fa.getFlags() | SftpConstants.SSH_FILEXFER_ATTR_PERMISSIONS);
		}
		// The access time is stored without a flag of its own. In SFTP v3 the ACMODTIME flag
		// covers both times, and it is set only when a modified time is present.
		if ((v = attrs.get("lastAccessTime")) instanceof FileTime)
			fa.setAccessTime(((FileTime) v).toMillis());
		if ((v = attrs.get("lastModifiedTime")) instanceof FileTime) {
			fa.setModifiedTime(((FileTime) v).toMillis());
			fa.setFlags(fa.getFlags() | SftpConstants.SSH_FILEXFER_ATTR_ACMODTIME);
		}
		return fa;
	}

	@Override
	public Path resolveLocalFilePath(SftpSubsystemProxy p, Path rootDir, String remotePath) throws IOException {
		// The result of local is discarded. The call exists only to raise permission denied when a
		// path would escape root, before sshd's default resolution runs.
		local(remotePath);
		return SftpFileSystemAccessor.super.resolveLocalFilePath(p, rootDir, remotePath);
	}

	/** The attributes reported to the client are PathUtils' description of the file, as the listener leaves it. */
	@Override
	public NavigableMap<String, Object> resolveReportedFileAttributes(SftpSubsystemProxy p, Path file, int flags,
		NavigableMap<String, Object> attrs, LinkOption... options) throws IOException {
		FileAttributes fa = stat(file);
		int[] status = { 0 };
		// followLinks is 1 when sshd passed no link options, meaning links are followed, and 0
		// otherwise.
		handler.fireGetAttributes(channel, user, file.toString(), options.length == 0 ? 1 : 0, fa, status);
		check(status);
		// These four keys overwrite whatever sshd had gathered, so changes the listener made to fa
		// reach the client.
		attrs.put("size", fa.getSize());
		attrs.put("permissions", SftpHelper.permissionsToAttributes(fa.getPermissions()));
		attrs.put("lastAccessTime", FileTime.fromMillis(fa.getAccessTime()));
		attrs.put("lastModifiedTime", FileTime.fromMillis(fa.getModifiedTime()));
		return attrs;
	}

	@Override
	public void initialized(org.apache.sshd.server.session.ServerSession s, int v) {
		// Runs once negotiation is done; from then on stat uses this version.
		version = v;
	}

	@Override
	public void received(org.apache.sshd.server.session.ServerSession s, int type, int id) {
		// debug comes from SshSession. Each request type and id is logged at level 3 only when it
		// is set.
		if (debug)
			handler.fireLog(channel, 3, "Received SFTP request " + type + " (id " + id + ").", "Debug");
	}

	@Override
	public void opening(org.apache.sshd.server.session.ServerSession s, String remoteHandle, Handle h) throws IOException {
		int[] status = { 0 };
		String path = h.getFile().toString();
		if (h instanceof DirectoryHandle) {
			// File.list returns null when the path is not a readable directory. An empty array is
			// sent instead, so the listener never sees null.
			String[] names = new File(local(path)).list();
			handler.fireDirList(channel, user, path, 0, names == null ? new String[0] : names, status);
		} else {
			FileHandle fh = (FileHandle) h;
			// The Java open options are translated back into SFTP open flags. For example, WRITE,
			// CREATE and TRUNCATE_EXISTING give WRITE|CREAT|TRUNC, CREATE_NEW gives CREAT|EXCL,
			// and any other option adds nothing.
			int pflags = 0;
			for (StandardOpenOption o : fh.getOpenOptions())
				pflags |= o == StandardOpenOption.READ ? SftpConstants.SSH_FXF_READ
					: o == StandardOpenOption.WRITE ? SftpConstants.SSH_FXF_WRITE
					: o == StandardOpenOption.APPEND ? SftpConstants.SSH_FXF_APPEND
					: o == StandardOpenOption.CREATE ? SftpConstants.SSH_FXF_CREAT
					: o == StandardOpenOption.TRUNCATE_EXISTING ? SftpConstants.SSH_FXF_TRUNC
					: o == StandardOpenOption.CREATE_NEW ? SftpConstants.SSH_FXF_CREAT | SftpConstants.SSH_FXF_EXCL : 0;
			// The handle goes into a one-element array in the listener's answer style. The file's
			// current attributes are read through stat, which also rejects a path outside root.
			handler.fireFileOpen(channel, user, path, fh.getAccessMask(), pflags, stat(h.getFile()),
				new String[] { remoteHandle }, true, status);
		}
		check(status);
	}

	@Override
	public void reading(org.apache.sshd.server.session.ServerSession s, String remoteHandle, FileHandle h, long offset,
		byte[] data, int dataOffset, int dataLen) throws IOException {
		int[] status = { 0 };
		// Only the offset and the requested length are reported; the listener sees none of the
		// data.
		handler.fireFileRead(channel, user, h.getFile().toString(), offset, dataLen, status);
		check(status);
	}

	@Override
	public void writing(org.apache.sshd.server.session.ServerSession s, String remoteHandle, FileHandle h, long offset,
		byte[] data, int dataOffset, int dataLen) throws IOException {
		int[] status = { 0 };
		// Writes are reported before they happen, and a nonzero status stops this chunk.
		handler.fireFileWrite(channel, user, h.getFile().toString(), offset, true, status);
		check(status);
	}

	@Override
	public void closing(org.apache.sshd.server.session.ServerSession s, String remoteHandle, Handle h) throws IOException {
		int[] status = { 0 };
		handler.fireFileClose(channel, user, h.getFile().toString(), remoteHandle, status);
		check(status);
	}

	@Override
	public void creating(org.apache.sshd.server.session.ServerSession s, Path path, Map<String, ?> attrs) throws IOException {
		int[] status = { 0 };
		// toAttributes carries over only the size, permissions and times that sshd supplied; other
		// entries in the map are dropped.
		handler.fireDirCreate(channel, user, path.toString(), toAttributes(attrs), true, status);
		check(status);
	}

	@Override
	public void moving(org.apache.sshd.server.session.ServerSession s, Path src, Path dst, Collection<CopyOption> opts)
		throws IOException {
		int[] status = { 0 };
		// The flags value is 1 when the client asked to overwrite an existing target
		// (REPLACE_EXISTING), otherwise 0.
		handler.fireFileRename(channel, user, src.toString(), dst.toString(),
			opts.contains(StandardCopyOption.REPLACE_EXISTING) ? 1 : 0, true, status);
		check(status);
	}

	@Override
	public void removing(org.apache.sshd.server.session.ServerSession s, Path path, boolean isDirectory) throws IOException {
		int[] status = { 0 };
		// sshd says whether the path is a directory, and that decides which of the two listener
		// events is raised.
		if (isDirectory)
			handler.fireDirRemove(channel, user, path.toString(), true, status);
		else
			handler.fireFileRemove(channel, user, path.toString(), true, status);
		check(status);
	}

	@Override
	public void modifyingAttributes(org.apache.sshd.server.session.ServerSession s, Path path, Map<String, ?> attrs)
		throws IOException {
		int[] status = { 0 };
		// The same conversion as for directory creation, so the listener gets the requested
		// changes in FileAttributes form before they are applied.
		handler.fireSetAttributes(channel, user, path.toString(), toAttributes(attrs), true, status);
		check(status);
	}
}
