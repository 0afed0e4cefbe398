package RensaTo;

/**
 * Events of an SftpCallbackHandler. Each event names the connection it belongs to. A one-element
 * array lets the listener answer: accept[0] accepts a request, and status[0] left at 0 lets an
 * operation go on, while any other SFTP status code refuses it with that code. beforeExec is true
 * when the event comes before the operation. Every method does nothing unless overridden.
 */
public interface SftpServerListener {
	default void onConnectionRequest(String address, int port, boolean[] accept) {}

	default void onConnected(String connectionId, int statusCode, String description) {}

	default void onDisconnected(String connectionId, int statusCode, String description) {}

	default void onError(String connectionId, int errorCode, String description) {}

	default void onStatus(String connectionId, String message) {}

	default void onLog(String connectionId, int logLevel, String message, String logType) {}

	/**
	 * A login. authParam is the password, or the public key in OpenSSH form (keyAlgorithm names
	 * its type). homeDir[0] may name the user's own root directory.
	 */
	default void onUserAuthRequest(String connectionId, String user, String service, String authMethod,
		String authParam, boolean[] accept, boolean[] partialSuccess, String[] availableMethods,
		String[] homeDir, String keyAlgorithm) {}

	default void onDirList(String connectionId, String user, String path, int responseType,
		String[] fileNames, int[] status) {}

	default void onDirCreate(String connectionId, String user, String path, int flags, long size,
		String owner, String group, int permissions, long accessTime, long modifiedTime, long creationTime,
		int extendedCount, int extendedItemCount, String extendedData, boolean beforeExec, int[] status) {}

	default void onDirRemove(String connectionId, String user, String path, boolean beforeExec, int[] status) {}

	default void onFileOpen(String connectionId, String user, String path, int desiredAccess, int openFlags,
		int flags, long size, String owner, String group, int permissions, long accessTime, long modifiedTime,
		long creationTime, int extendedCount, int extendedItemCount, String extendedData, String[] handle,
		boolean beforeExec, int[] status) {}

	default void onFileRead(String connectionId, String user, String path, long offset, int length, int[] status) {}

	default void onFileWrite(String connectionId, String user, String path, long offset, boolean beforeExec,
		int[] status) {}

	default void onFileClose(String connectionId, String user, String path, String handle, int[] status) {}

	default void onFileRemove(String connectionId, String user, String path, boolean beforeExec, int[] status) {}

	default void onFileRename(String connectionId, String user, String path, String newPath, int flags,
		boolean beforeExec, int[] status) {}

	default void onResolvePath(String connectionId, String user, String path, boolean beforeExec, int[] status) {}

	/** The attributes of a file as they will be reported; the listener may change them. */
	default void onGetAttributes(String connectionId, String user, String path, int followLinks, int[] flags,
		long[] size, String[] owner, String[] group, int[] permissions, long[] accessTime, long[] modifiedTime,
		long[] creationTime, int[] extendedCount, int[] extendedItemCount, String[] extendedData, int[] status) {}

	default void onSetAttributes(String connectionId, String user, String path, int flags, long size,
		String owner, String group, int permissions, long accessTime, long modifiedTime, long creationTime,
		int extendedCount, int extendedItemCount, String extendedData, boolean beforeExec, int[] status) {}
}
