/*
 * Runs the SFTP side of an SSH server: it holds handler-wide settings (maximum protocol version,
 * root directory, EOL, buffer sizes) that createConnection copies into each new SftpSession, and
 * reads or sets per-session values through handleProperty keyed by channel. Requests are gated in
 * steps: only the ssh-userauth service, only session channels and only the sftp subsystem are
 * allowed. User authentication is decided by the listener, which may also supply the root path the
 * session then takes. Every event goes to the listener when one was given and is otherwise
 * dropped, leaving the caller's arrays as they were.
 */
package RensaTo;

import java.net.Socket;

/**
 * SSH server handler for the SFTP subsystem. Session settings are passed on to each
 * new session and events are passed on to the listener, if one was given.
 */
public class SftpCallbackHandler extends SshServerHandler {
    /**
     * Stays null when no target implements SftpServerListener; each fire method checks it before
     * calling.
     */
    private SftpServerListener listener;
    /**
     * Kept in the range 1 to 6 by setProtocolVersion and copied into each new session as its
     * maximum version.
     */
    private int protocolVersion = 3;
    /**
     * An empty value skips the directory check in setActive; it becomes the local directory of
     * each new session.
     */
    private String rootDirectory = "";
    private String serverEol = "\r\n";

    /**
     * @param target Object, used as listener when it is a SftpServerListener
     * @param values Object
     */
    public SftpCallbackHandler (Object target, Object values) {
        // The base class is set up first; the listener is taken only when the target implements
        // SftpServerListener.
        super (target, values);
        if (target instanceof SftpServerListener)
            listener = (SftpServerListener) target;
        initDefaults();
    }

    /**
     * Shared by the constructor and reset so both restore the same values; 262144 is 256 * 1024.
     */
    private void initDefaults() {
        protocolVersion = 3;
        rootDirectory = "";
        serverEol = "\r\n";
        setInputBufferSize (262144);
        setOutputBufferSize (262144);
    }

    /**
     * Activates or deactivates the handler. The root directory is checked before activation.
     * 
     * @param enable boolean
     */
    @Override
    public void setActive (boolean enable) throws DecodeException {
        // Does nothing when the state is unchanged, so enabling an already active handler skips
        // the directory check.
        if (enable == isActive())
            return;
        // The check runs only when enabling with a non-empty root; a missing directory throws 2001
        // before super.setActive is reached, so the handler stays inactive.
        if (enable && this.rootDirectory != null && this.rootDirectory.length () > 0) {
            if (!PathUtils.isExistingDirectory (this.rootDirectory))
                throw new DecodeException (2001, "The path specified by RootDirectory is not valid: ("+this.rootDirectory+").");
        }
        super.setActive (enable);
    }

    @Override
    public void setTarget (Object handlerObject) {
        // Any other object leaves the current listener in place.
        if (handlerObject instanceof SftpServerListener)
            listener = (SftpServerListener) handlerObject;
    }

    public SftpSession getSession (String channel) {
        // The cast holds for connections built by createConnection, which always makes an
        // SftpSession.
        return (SftpSession) getConnection(channel);
    }

    /**
     * Returns the maximum sftp protocol version supported. If not set, the value is 3.
     * 
     * @return int
     */
    public int getProtocolVersion () {
        return protocolVersion;
    }

    /**
     * set maximum sftp protocol version supported; values are limited to the range 1 to 6
     * 
     * @param newVersion int
     */
    public void setProtocolVersion (int newVersion) {
        // Clamps out-of-range values: 0 or -5 become 1, 9 becomes 6, 4 stays 4.
        if (newVersion <= 0)
            newVersion = 1;
        else if (newVersion > 6)
            newVersion = 6;
        this.protocolVersion = newVersion;
    }

    /**
     * Returns the EOL sequence to use on the server.
     * 
     * @return String 
     */
    public String getServerEol () {
        return serverEol;
    }

    public void setServerEol (String eol) {
        serverEol = eol;
    }

    /**
     * @return String
     */
    public String getRootDirectory () {
        return rootDirectory;
    }

    /**
     * @param rootDirectory null is stored as an empty string
     */
    public void setRootDirectory (String rootDirectory) {
        // Storing "" instead of null keeps the length check in setActive and the copy in
        // createConnection free of nulls.
        if (rootDirectory == null)
            rootDirectory = "";
        this.rootDirectory = rootDirectory;
    }

    /**
     * @param channel String
     * @param fileNames String []
     */
    public void setFileNames (String channel, String[] fileNames) {
        SftpSession session = (SftpSession) getConnection(channel);
        // Nothing happens when the channel has no session.
        if (session != null) 
            session.setFileNames (fileNames);
    }

    @Override
    public void reset() {
        // Base reset first, then this handler's own settings go back to their constructor values.
        super.reset();
        initDefaults();
    }

    @Override
    protected String handleProperty (ConfigProperty cp) {
        // In each branch a query returns the current value as text and a set falls through to
        // return "". Per-session branches do nothing and return "" when the channel has no
        // session, and any other name goes to the base class.
        if (cp.matches ("ProtocolVersion")) {
            if (cp.isQuery()) 
                return "" + getProtocolVersion();
            setProtocolVersion (cp.getIntValue());
        }
        else if (cp.matches ("ServerEOL")) {
            if (cp.isQuery()) 
                return "" + getServerEol();
            setServerEol (cp.getValue());
        }
        else if (cp.matches ("LongName")) {
            // LongName reads and writes the session's current directory.
            SftpSession session = getSession (cp.getChannel());
            if (session != null) {
                if (cp.isQuery())
                    return session.getCurrentDirectory();
                session.setCurrentDirectory (cp.getValue());
            }
        }
        else if (cp.matches ("DirListBufferSize")) {
            SftpSession session = getSession (cp.getChannel());
            if (session != null) {
                if (cp.isQuery()) 
                    return "" + session.getBatchSize();
                session.setBatchSize (cp.getIntValue());
            }
        }
        else if (cp.matches ("SFTPErrorMessage")) {
            SftpSession session = getSession (cp.getChannel());
            if (session != null) {
                if (cp.isQuery())
                    return session.getErrorMessage();
                session.setErrorMessage (cp.getValue());
            }
        }
        else if (cp.matches ("StatusDescription")) {
            // Same field as SFTPErrorMessage, so both names read and write one message.
            SftpSession session = getSession (cp.getChannel());
            if (session != null) {
                if (cp.isQuery())
                    return session.getErrorMessage();
                session.setErrorMessage (cp.getValue());
            }
        }
        else if (cp.matches ("RestrictUserToHomeDir")) {
            SftpSession session = getSession (cp.getChannel());
            if (session != null) {
                if (cp.isQuery())
                    return "" + session.isChrootEnabled();
                session.setChrootEnabled (cp.getBooleanValue());
            }
        }
        else if (cp.matches ("RootDirectory") || cp.matches ("UserRootDirectory")) {
            // Changes only this session's local directory, not the handler's rootDirectory given
            // to new sessions.
            SftpSession session = getSession (cp.getChannel());
            if (session != null) {
                if (cp.isQuery())
                    return session.getLocalDirectory();
                session.setLocalDirectory (cp.getValue());
            }
        }
        else if (cp.matches ("ResolveOwnerAndGroup")) {
            SftpSession session = getSession (cp.getChannel());
            if (session != null) {
                if (cp.isQuery())
                    return "" + session.isResolveOwnerAndGroup();
                session.setResolveOwnerAndGroup (cp.getBooleanValue());
            }
        }
        else
            return super.handleProperty (cp);
        // Reached after a set, or when a per-session branch found no session.
        return "";
    }

    /**
     * Creates the session for a new connection, configured from the settings of this handler.
     * @param socket Socket 
     * @param channel String 
     * @return ServerSession 
     */
    @Override
    protected ServerSession createConnection (Socket socket, String channel) {
        // Each handler setting is copied into the new session before it is returned; the root
        // directory becomes its local directory, and LogDebug goes in as a "LogDebug=value" config
        // string.
        SftpSession session = new SftpSession (this, socket, channel);
        session.setCertificate (getCertificate());
        session.setFirewall (getFirewall());
        session.setTimeout (getTimeout());
        session.setKeyExchangeAlgorithms (getKeyExchangeAlgorithms());
        session.setEncryptionAlgorithms (getEncryptionAlgorithms());
        session.setMacAlgorithms (getMacAlgorithms());
        String[] algorithms = getPublicKeyAlgorithms();
        // With no usable public key algorithm the method throws 1005 and no session is returned.
        if (algorithms.length == 0)
            throw new DecodeException (1005, "The specified certificate does not support any configured SSHPublicKeyAlgorithms.");
        session.setPublicKeyAlgorithms (algorithms);
        session.setCompressionAlgorithms (getCompressionAlgorithms());
        session.setKeepAliveInterval (getKeepAliveInterval());
        session.setMaxAuthAttempts (getMaxAuthAttempts());
        session.setMaxVersion (getProtocolVersion());
        session.setLocalDirectory (getRootDirectory());
        session.applyConfig ("LogDebug="+getDebugLogging());
        session.setLocalHost (getLocalHost());
        session.setBanner (getBanner());
        session.setAuthMethods (getAuthMethods());
        session.setWindowSize (getWindowSize());
        session.setMaxPacketSize (getMaxPacketSize());
        return session;
    }

    @Override
    protected void fireConnectionRequest (String address, int port, boolean[] accept) {
        // Without a listener the accept array keeps whatever value the caller put in it.
        if (listener != null) 
            listener.onConnectionRequest (address, port, accept);
    }

    @Override
    protected void fireError (String channel, int code, String message) {
        if (listener != null) 
            listener.onError (channel, code, message);
    }

    @Override
    public void addConnection (String channel, String connData) {
        // The base class records the connection first, then the remote address is updated from the
        // same connection data.
        super.addConnection (channel, connData);
        updateRemoteAddress (connData);
    }

    /**
     * Passes the user authentication request to the listener. If accepted, the session
     * takes the root path given by the listener.
     * @param channel String 
     * @param user String
     * @param service String
     * @param method String
     * @param param String
     * @param allow boolean []
     * @param partialSuccess boolean []
     * @param availableMethods String []
     * @param keyAlgorithm String
     */
    @Override
    public void fireUserAuthRequest (String channel, String user, String service, String method, 
        String param, boolean allow[], boolean partialSuccess[], String[] availableMethods, String keyAlgorithm) {
        SftpSession session = (SftpSession) getConnections().get (channel);
        // localPath starts empty and the listener may fill it; if allow is set, that value becomes
        // the session's root path.
        String[] localPath = {""};
        notifyUserAuthRequest (channel, user, service, method, param, allow, 
            partialSuccess, availableMethods, localPath, keyAlgorithm);
        // Root path and user are set only on acceptance, so a rejected or undecided request leaves
        // the session unchanged.
        if (allow[0]) {
            session.setRootPath (localPath[0]);
            session.setUser (user);
        }
    }

    /**
     * Passes the user authentication request to the listener.
     * @param channel String 
     * @param user String
     * @param service String
     * @param method String
     * @param param String
     * @param allow boolean []
     * @param partialSuccess boolean []
     * @param availableMethods String []
     * @param localPath String[]
     * @param keyAlgorithm String
     */
    public void notifyUserAuthRequest (String channel, String user, String service, String method, 
        String param, boolean allow[], boolean partialSuccess[], String[] availableMethods, 
        String[] localPath, String keyAlgorithm) {
        if (listener != null)
            listener.onUserAuthRequest (channel, user, service, method,
                param, allow, partialSuccess, availableMethods, localPath, keyAlgorithm);
    }

    /**
     * Only "session" channels are allowed.
     * @param channel String 
     * @param channelId String
     * @param type String
     * @param data byte []
     * @param allow boolean []
     */
    @Override
    public void fireChannelOpenRequest (String channel, String channelId, String type, byte[] data, boolean allow[]) {
        // Logged as status and log entry before the decision.
        logInfo (channel, "Received open channel request for "+type+" service.");
        // Only "session" channels are allowed, compared case-insensitively.
        if (type.equalsIgnoreCase ("session"))
            allow[0] = true;
        else
            allow[0] = false;
    }

    @Override
    public void fireChannelDataIn (String channel, String channelId, byte[] data) {
        super.fireChannelDataIn (channel, channelId, data);
    }

    /**
     * Only the "sftp" subsystem request is allowed.
     * @param channel String 
     * @param channelId String
     * @param channelRequest String
     * @param data byte []
     * @param allow boolean []
     */
    @Override
    public void fireChannelRequest (String channel, String channelId, String channelRequest, byte[] data, boolean allow[]) {
        if (channelRequest.equalsIgnoreCase ("subsystem")) {
            // The subsystem name is preceded by a byte, an int, a string and a boolean, which are
            // read in order and discarded so the reader lands on the name.
            PacketBuffer pd = new PacketBuffer (data);
            // skip the fields before the subsystem name
            pd.readByte();
            pd.readInt();
            pd.readString();
            pd.readBoolean();
            String subSystem = pd.readString();
            SftpSession session = getSession (channel);
            logInfo (channel, "Received channel request for subsystem "+subSystem+".");
            if (subSystem.equalsIgnoreCase ("sftp")) {
                // The channel id is stored only the first time, while the session handle is still
                // empty.
                if (session.getHandle().length() == 0)
                    session.setHandle (channelId);
                allow[0] = true;
                return;
            }
        }
        // Reached for any request other than subsystem and for subsystems other than sftp; a
        // rejected subsystem is logged twice, once with its name.
        logInfo (channel, "Received channel request for "+channelRequest+" .");        
        allow[0] = false;
    }

    @Override
    public void fireChannelRequested (String channel, String channelId, String channelRequest, byte[] data) {
        super.fireChannelRequested (channel, channelId, channelRequest, data);
    }

    /**
     * Only the "ssh-userauth" service is allowed.
     * @param channel String 
     * @param service String
     * @param allow boolean []
     */
    @Override
    public void fireServiceRequest (String channel, String service, boolean allow[]) {
        logInfo (channel, "Received request for service "+service+".");
        // Compared case-insensitively; every other service is refused.
        if (service.equalsIgnoreCase ("ssh-userauth"))
            allow[0] = true;
        else
            allow[0] = false;
    }

    /**
     * Passes an information message to the listener as status and as log entry.
     * @param channel String 
     * @param txt String
     */
    public void logInfo (String channel, String txt) {
        // Each message goes out twice: as status, and as a log entry with level 1 and type "Info".
        fireStatus (channel, txt); 
        fireLog (channel, 1, txt, "Info");
    }

    @Override
    public void fireStatus (String channel, String message) {
        if (listener != null)
            listener.onStatus (channel, message);
    }

    @Override
    public void fireLog (String channel, int level, String message, String type) {
        if (listener != null)
            listener.onLog (channel, level, message, type);
    }

    @Override
    public void removeConnection (String channel, ServerSession conn) { 
        super.removeConnection (channel, conn);
        // Status is updated after the base class has removed the connection.
        updateStatus (false, false);
    }

    @Override
    protected void fireConnected (String channel, int code, String message) {
        // Base handling runs before the listener is told.
        super.fireConnected (channel, code, message);
        if (listener != null)
            listener.onConnected (channel, code, message);
    }

    @Override
    protected void fireDisconnected (String channel, int code, String message) {
        // Base handling runs before the listener is told.
        super.fireDisconnected (channel, code, message);
        if (listener != null)
            listener.onDisconnected (channel, code, message);
    }

    public void fireDirList (String channel, String identity, String path, 
        int dirListResponseType, String[] fileNames, int[] status) {
        // The listener reports its result through the status array.
        if (listener != null)
            listener.onDirList (channel, identity, path, dirListResponseType, fileNames, status);
    }

    public void fireFileRemove (String channel, String identity, String path, boolean beforeExec, int[] status) {
        if (listener != null)
            listener.onFileRemove (channel, identity, path, beforeExec, status);
    }

    public void fireFileClose (String channel, String identity, String path, String handle, int[] status) {
        if (listener != null)
            listener.onFileClose (channel, identity, path, handle, status);
    }

    /**
     * The listener may change the attributes; they are copied back when the status is 0.
     */
    public void fireGetAttributes (String channel, String identity, String path, int followSymLink, 
        FileAttributes fa, int[] status) {
        if (listener != null) {
            // Each attribute goes in a one-element array so the listener can change it in place.
            int[] attrFlags = {fa.getFlags()};
            long[] attrSize = {fa.getSize()};
            String[] attrOwner = {fa.getOwner()};
            String[] attrGroup = {fa.getGroup()};
            int[] attrPerm = {fa.getPermissions()};
            long[] attrAtime = {fa.getAccessTime()};
            long[] attrMtime = {fa.getModifiedTime()};
            long[] attrCreatetime = {fa.getCreationTime()};
            int[] extCount = {fa.getExtendedCount()};
            int[] extItemCount = {fa.getExtendedItemCount()};
            String[] extData = {PathUtils.getExtendedData (fa)};
            listener.onGetAttributes (channel, identity, path, followSymLink,
                attrFlags, attrSize, attrOwner, attrGroup, attrPerm, attrAtime, attrMtime, 
                attrCreatetime, extCount, extItemCount, extData, status);
            // Changed values are copied back into fa only when the listener left status 0; on any
            // other status fa keeps its original values.
            if (status[0] == 0) {
                fa.setFlags (attrFlags[0]);
                fa.setSize (attrSize[0]);
                fa.setOwner (attrOwner[0]);
                fa.setGroup (attrGroup[0]);
                fa.setPermissions (attrPerm[0]);
                fa.setAccessTime (attrAtime[0]);
                fa.setModifiedTime (attrMtime[0]);
                fa.setCreationTime (attrCreatetime[0]);
                fa.setExtendedCount (extCount[0]);
                fa.setExtendedItemCount (extItemCount[0]);
                PathUtils.applyExtendedAttributes (fa, extData[0]);
            }
        }
    }

    public void fireSetAttributes (String channel, String identity, String path, 
        FileAttributes fileAttr, boolean beforeExec, int[] status) {
        if (listener != null) {
            // Values are passed, not arrays, so the listener can only report through status and
            // cannot change fileAttr.
            listener.onSetAttributes (channel, identity, path,
                fileAttr.getFlags(),
                fileAttr.getSize(),
                fileAttr.getOwner(), 
                fileAttr.getGroup(), 
                fileAttr.getPermissions(), 
                fileAttr.getAccessTime(), 
                fileAttr.getModifiedTime(),
                fileAttr.getCreationTime(),
                fileAttr.getExtendedCount(),
                fileAttr.getExtendedItemCount(), 
                PathUtils.getExtendedData (fileAttr), beforeExec, status);
       }
    }

    public void fireDirRemove (String channel, String identity, String path, boolean beforeExec, int[] status) {
        if (listener != null)
        listener.onDirRemove (channel, identity, path, beforeExec, status);
    }

    public void fireDirCreate (String channel, String identity, String path, FileAttributes fileAttr, 
        boolean beforeExec, int[] status) {
        if (listener != null) {
            // As in fireSetAttributes, the attributes are passed by value and only status carries
            // a result back.
            listener.onDirCreate (channel, identity, path, 
                fileAttr.getFlags(),
                fileAttr.getSize(),
                fileAttr.getOwner(), 
                fileAttr.getGroup(), 
                fileAttr.getPermissions(), 
                fileAttr.getAccessTime(), 
                fileAttr.getModifiedTime(),
                fileAttr.getCreationTime(),
                fileAttr.getExtendedCount(),
                fileAttr.getExtendedItemCount(), 
                PathUtils.getExtendedData (fileAttr), beforeExec, status);
        }
    }

    public void fireFileOpen (String channel, String identity, String path, 
        int desiredAccess, int openFlags, FileAttributes fileAttr, String[] handle,
        boolean beforeExec, int[] status) {
        if (listener != null) {
            // The handle array lets the listener return the handle for the opened file, along with
            // status.
            listener.onFileOpen (channel, identity, path, desiredAccess, openFlags,
                fileAttr.getFlags(),
                fileAttr.getSize(),
                fileAttr.getOwner(), 
                fileAttr.getGroup(), 
                fileAttr.getPermissions(), 
                fileAttr.getAccessTime(), 
                fileAttr.getModifiedTime(),
                fileAttr.getCreationTime(),
                fileAttr.getExtendedCount(),
                fileAttr.getExtendedItemCount(), 
                PathUtils.getExtendedData (fileAttr), handle, beforeExec, status);
        }
    }

    public void fireFileRead (String channel, String identity, String path, long startOffset, int nBytes, int[] status) {
        // The listener reports the read result through the status array.
        if (listener != null)
            listener.onFileRead (channel, identity, path, startOffset, nBytes, status);
    }

    public void fireFileWrite (String channel, String identity, String path, long startOffset, boolean beforeExec, int[] status) {
        if (listener != null)
            listener.onFileWrite (channel, identity, path, startOffset, beforeExec, status);
    }

    public void fireFileRename (String channel, String identity, String oldPath, String newPath, 
        int overWriteFlags, boolean beforeExec, int[] status) {
        if (listener != null)
        listener.onFileRename (channel, identity, oldPath, newPath, overWriteFlags, beforeExec, status);
    }

    public void fireResolvePath (String channel, String identity, String itemFullPath, boolean beforeExec, int[] status) {
        // beforeExec tells the listener whether the call comes before or after the operation;
        // status carries its answer back.
        if (listener != null)
            listener.onResolvePath (channel, identity, itemFullPath, beforeExec, status);
    }

}
