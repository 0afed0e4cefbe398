package RensaTo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Vector;

/**
 * The PathUtils class provides methods for converting virtual path into
 * physical file path, and getting more information related to the file
 */

public class PathUtils
{
    /**
     * Checks whether the file is hidden according to the current J2SE
     * implementation on the platform.
     *
     * @param file the <code>java.io.File</code> object
     * @return true if the file is hidden, false otherwise
     */
    public static boolean isHiddenFile(File file) {
        return file.isHidden();
    }


    /**
     * Resolve a path according to the chroot jail.
     *
     * @param chrootDir the chroot directory in the local system
     * @param u8path the received path
     * @return the native path in the local server
     * @throws ArchiveException if the resolved path is invalid
     */
    public static String resolvePath(String chrootDir, String u8path) {

        // Left-trim the path

        String relPath = u8path;
        // Only one leading separator is removed, so the path is then resolved relative to the jail
        // root.
        if ( isAbsolutePath( relPath)) {

            // Remove the leading separator character

            relPath = relPath.substring(1);
        }

        // Build a physical path according to the chroot jail

        File phyPath = null;

        // Add separater character to the path if the virtual root is device name

        if ( chrootDir.endsWith( ":"))
            chrootDir = chrootDir + "/";

        // Create the physical path

        phyPath = new File( chrootDir, relPath);

        // Check the path
        String canonPath = null;
        try {
            // getCanonicalPath() resolves "." and ".." and symbolic links, so the jail check below
            // sees the real target.
            canonPath = phyPath.getCanonicalPath();
        }
        catch( IOException ex) {

            // Invalid path

            String errMsg = "Could not get canonical path for\"" + u8path + "\": " + ArchiveException.describe( ex);
            // Both a canonicalization failure and an escape from the jail report status 2001.
            throw new ArchiveException(2001, errMsg);
        }

        // Reject paths that resolve outside the root directory

        if (isOutsideDirectory( canonPath, chrootDir)) {
            String errMsg = "Specified path is invalid (\"" + u8path + "\")";
            throw new ArchiveException(2001, errMsg);
        }
        // Return the resolved path

        return canonPath;
    }

    /**
     * Returns true when the path is not the directory itself and not under it. Letter case counts
     * as the file system's paths count it.
     */
    public static boolean isOutsideDirectory(String fullyQualifiedPath, String dir) {
        // A path shorter than the directory cannot be inside it. This length test runs before
        // normalization.
        if(fullyQualifiedPath.length() < dir.length())
            return true;
        // Compare whole path segments, so a sibling sharing the prefix is outside, for example
        // "/database" is outside "/data".
        return !Paths.get(fullyQualifiedPath).normalize().startsWith(Paths.get(dir).normalize());
    }

    /**
     * Determine if the supplied path starts with a separator character.
     *
     * @param path String
     * @return boolean
     */
    public static boolean isAbsolutePath(String path) {
        // Both "/" and "\\" count as leading separators. A drive prefix such as "C:" does not.
        if ( path.startsWith("/") || path.startsWith("\\"))
            return true;
        return false;
    }

    /**
     * Determine if a filesystem directory path is a valid and existing directory
     *
     * @param pathName String
     * @return boolean
     */
    public static boolean isExistingDirectory(String pathName) {

        // Create a file object for the directory path, check if it exists and is a directory
        File dir = new File(pathName);
        if ( dir.exists() && dir.isDirectory())
            return true;
        return false;
    }

    /**
     * Return a file/directory path that comprises of a parent directory path and
     * a file/directory name.
     *
     * @param dirPart String
     * @param filePart String
     * @param trimSep boolean
     * @return String
     */
    static String joinPath( String dirPart, String filePart, boolean trimSep) {

        // Check if the file part is an absolute path
        StringBuilder joinPath = new StringBuilder();
        // With trimSep false, an absolute file part replaces the directory part entirely. With
        // trimSep true it is appended below the directory part.
        if (isAbsolutePath(filePart)) {

            // Check if the file part needs the separator left trimming in order to
            // build the joined path

            if ( trimSep == false)

                // Do not left trim the file part, use the file part as-is for building up
                // the return path

                return filePart;

            // Left trim the file part, build up the joined path with the trimmed file part

            filePart = filePart.substring(1);
        }

        // If the directory part ends with a separator trim the separator

        if ( dirPart.endsWith("/") || dirPart.endsWith("\\"))
            dirPart = dirPart.substring(0, dirPart.length() - 1);

        // Build the path string
        // append LHS, separator and RHS
        joinPath.append(dirPart);
        // Exactly one "/" separates the parts, since one trailing separator was removed from the
        // directory part, for example "a/" and "b" give "a/b".
        joinPath.append("/");
        joinPath.append(filePart);
        // Return the combined path string

        return joinPath.toString();
    }


    /**
     * Return a combined path string from the list of path strings.
     * New path elements added to the existing one are relative to the base path.
     *
     * @param basePath String
     * @param elements String[]
     * @return String
     */
    static String joinPaths(String basePath, String[] elements) {

        // Check if there are path elements
        String curPath = basePath;
        // Each element is joined with trimSep true, so a leading separator on an element never
        // discards the path built so far.
        for (int i = 0; i < elements.length; i++) {

            // Get the current path element
            curPath = joinPath(curPath, elements[i], true);
        }
        // Return the combined path string
        return curPath;
    }


    /**
     * Return a normalized path string. Split the path string into elements, remove
     * any directory elements that reference the parent directory.
     *
     * @param path String
     * @return String
     */
    static String normalizePath(String path) {

        // Split the path into string segments
        String[] segs = StringUtil2.split(path, "/\\", false, false);

        // normalise the array, remove any references to the parent directory
        for (int i = 0; i < segs.length; i++) {
            // Example: "a/b/../c" clears "b" and "..", giving "/a/c". A ".." at index 0 is simply
            // dropped.
            if (segs[i].equals(".")) {
                // just suppress the current dir reference
                segs[i] = null;
            } else if (segs[i].equals("..")) {

                // Null out the parent path and the parent directory elements of the path
                segs[i] = null;
                if (i > 0)
                    segs[i - 1] = null;
            }
        }

        // Join the remaining segments back into a path string and return
        return joinSegments(segs);
    }

    /**
     * Join the string segments into a single path string.
     *
     * @param segs String[]
     * @return String
     */
    static String joinSegments(String[] segs) {

        // Join the remaining elements of the array back into a path string
        StringBuffer path = new StringBuffer();
        // Every kept segment is prefixed with "/", so the result is always absolute, and an empty
        // or fully cleared input gives "/".
        for (int i = 0; i < segs.length; i++) {
            if (segs[i] != null) {
                path.append("/");
                path.append(segs[i]);
            }
        }

        // If the path string has zero length then set the string to be the root path
        // Return the path string
        if (path.length() == 0) {
            return "/";
        } else {
            return path.toString();
        }
    }

    /**
     * Return a formatted date/time string for a file modified date and time. Use the
     * specified date format. If the date format is null then use a default format style.
     *
     * @param fmodTime long
     * @param cfgFmt String
     * @param dfltFmt String
     * @return String
     */
    static String formatModifiedTime(long fmodTime, String cfgFmt, String dfltFmt) {

        // Chain to the main formatModifiedTime() method
        return formatModifiedTimeZoned( fmodTime, cfgFmt, dfltFmt, false);
    }

    /**
     * Return a formatted date/time string for a file modified date and time. Use the
     * specified date format. If the date format is null then use a default format style.
     *
     * @param fmodTime long
     * @param cfgFmt String
     * @param dfltFmt String
     * @param GMT boolean
     * @return String
     */
    static String formatModifiedTimeZoned(long fmodTime, String cfgFmt, String dfltFmt, boolean GMT) {

        // Get the current date
        DateFormatter curDate = new DateFormatter();
        // The modified date is the epoch plus the given milliseconds.
        DateFormatter modDate = new DateFormatter( "1970-01-01 00:00:00Z").plusMillis( fmodTime);

        // Formats are tried in this order: cfgFmt, then dfltFmt, then a listing style.
        String modStr = null;
        // If the specified format is not a valid string try using the default string
        if ( cfgFmt != null && cfgFmt.length() > 0) {

            // Use the configured format
            if ( GMT == false)
                modStr = modDate.format( cfgFmt);
            else
                modStr = modDate.formatGmt( cfgFmt);
        }
        else if ( dfltFmt != null && dfltFmt.length() > 0) {

            // Use the default format
            if ( GMT == false)
                modStr = modDate.format( dfltFmt);
            else
                modStr = modDate.formatGmt( dfltFmt);
        }
        else {

            // Check if the modified date is in an earlier year
            if ( modDate.getYear() < curDate.getYear()) {

                // Not this year
                if ( GMT == false)
                    modStr = modDate.format( "MMM dd  yyyy");
                else
                    modStr = modDate.formatGmt( "MMM dd  yyyy");
            }
            else {

                // This year
                if ( GMT == false)
                    modStr = modDate.format( "MMM dd HH:mm");
                else
                    modStr = modDate.formatGmt( "MMM dd HH:mm");
            }
        }
        return modStr;
    }
    /**
     * Fill in the file status attributes from the path, file or directory name string.
     *
     * @param path String
     * @param finfo FileAttributes
     * @param sftpVersion int
     * @param unixSMB boolean
     * @return false if the file does not exist, true otherwise
     */
    static boolean fillStatFromPath(String path, FileAttributes finfo, int sftpVersion, boolean unixSMB) {

        // Create a file object using the path string
        File file = new File(path);

        // Use the file status to fill in the file information object
        return fillFileStat(file, finfo, sftpVersion, unixSMB);
    }

        
    /**
     * Hashes chunkLength bytes starting at chunkOffset. Each read is capped at the bytes still
     * wanted, so once chunkLength reaches 0 the read asks for 0 bytes and the loop ends.
     */
    static byte[] computeFileHash(String filepath, long chunkOffset,
        long chunkLength, String hashType) throws Exception {
        DigestCalculator hashCalc = new DigestCalculator(hashType);
        FileInputStream fin = new FileInputStream(filepath);
        byte[] buf = new byte[4096];
        int read = 0;
        fin.skip(chunkOffset);
        while ((read = fin.read(buf, 0, (int) Math.min(chunkLength, buf.length))) > 0) {
            hashCalc.update(buf, 0, read);
            chunkLength -= read;
        }
        fin.close();
        // Fail if the file ended before the requested length was read
        if (chunkLength > 0) {
            // A file that ends early leaves chunkLength above 0 and raises status 305.
            throw new ArchiveException(305, "Failed to calculator hash.");
        }
        return hashCalc.digest();
    }
    /**
     * Fill in the file status attributes using the file/directory information.
     *
     * @param file File
     * @param finfo FileAttributes
     * @param sftpVersion int
     * @return false if the file does not exist, true otherwise
     */
    static boolean fillFileStat(File file, FileAttributes finfo,  int sftpVersion, boolean unixSMB) {

        // Check if the file/directory exists
        if ( file.exists() == false)
            return false;

        // Fill in the file size, attributes, and creation/modify date/time

        int attr = 0;
        int fmode = 0;
        if ( file.isDirectory()) {

            // Indicate that this is a directory, add the read/write/execute permissions
            finfo.setFileType(2);
            // 493 is octal 0755 and 420 is octal 0644.
            fmode = 493; // rwxr-xr-x
            
            // The file-type bits are added only when sftpVersion is at most 3.
            if ( sftpVersion <= 3)
                fmode |= 0x4000; // directory type bit
        }
        else {

            // Indicate that this is a file, add the read/write permissions
            finfo.setFileType(1);
            fmode = 420; // rw-r--r--

            // Check if the file is read-only, if so then clear the write permissions
            if ( file.canWrite() == false)
                fmode &= ~0x0080; // owner write permission
                
            if ( sftpVersion <= 3)
                fmode |= 0x8000; // regular file type bit

            // Set the file size
            finfo.setSize( file.length());
        }       
        // Set the file/folder permissions
        finfo.setMode(fmode);

        // Set the file creation, access and modified date/times
        long modTime = file.lastModified();
        // The sub-second part of the milliseconds becomes nanoseconds, for example 1234 ms gives
        // 234 * 1000000 = 234000000 ns.
        int mTimeNS = (int) (( modTime % 1000L) * 1000000L);
        finfo.setModifyTime( modTime);
        finfo.setModifyTimeNanos( mTimeNS);
        // The creation and access times are set to the modification time.
        finfo.setCreationTime( modTime);
        finfo.setCreationTimeNanos( mTimeNS);
        finfo.setAccessTime( modTime);
        finfo.setAccessTimeNanos( mTimeNS);
        // Return the file information
        return true;
    }

    public static void setFileModifiedTime(
            String path, FileAttributes attrs) {
        File file = new File(path);
        long msFromAttr = attrs.getModifyTime();
        long nsFromAttr = attrs.getModifyTimeNanos();
        // Nanoseconds are truncated to whole milliseconds, for example 500000000 ns adds 500 ms.
        file.setLastModified(msFromAttr + nsFromAttr / 1000000);
    }

    /**
     * Reads "name=value" pairs separated by ";". Unknown names are ignored, and the names match
     * those written by formatExtendedAttributes.
     */
    public static void applyExtendedAttributes(FileAttributes attrs, String ea) {
        String[] eas = StringUtil2.split(ea, ";", true, false);
        for (int i = 0; i < eas.length; i++) {
            ConfigProperty kv = new ConfigProperty(eas[i]);
            if (kv.hasName("MIMEType")) {
                attrs.setMimeType(kv.getValue());
            } else if (kv.hasName("AllocationSize")) {
                attrs.setAllocationSize(kv.getLongValue());
            }  else if (kv.hasName("ATimeNS")) {
                attrs.setAccessTimeNanos(kv.getIntValue());
            } else if (kv.hasName("MTimeNS")) {
                attrs.setModifyTimeNanos(kv.getIntValue());
            } else if (kv.hasName("CreateTimeNS")) {
                attrs.setCreationTimeNanos(kv.getIntValue());
            } else if (kv.hasName("TextHint")) {
                attrs.setTextHint(kv.getIntValue());
            } else if (kv.hasName("LinkCount")) {
                attrs.setLinkCount(kv.getIntValue());
            } else if (kv.hasName("UntranslatedName")) {
                attrs.setUntranslatedName(kv.getValue());
            }
        }
    }

    /**
     * Every attribute is written, with no ";" after the last pair.
     */
    public static String formatExtendedAttributes(FileAttributes attrs) {
        StringBuffer buf = new StringBuffer();
        buf.append("MIMEType").append("=").append(attrs.getMimeType()).append(";");
        buf.append("AllocationSize").append("=").append(attrs.getAllocationSize()).append(";");
        buf.append("ATimeNS").append("=").append(attrs.getAccessTimeNanos()).append(";");
        buf.append("MTimeNS").append("=").append(attrs.getModifyTimeNanos()).append(";");
        buf.append("CreateTimeNS").append("=").append(attrs.getCreationTimeNanos()).append(";");
        buf.append("TextHint").append("=").append(attrs.getTextHint()).append(";");
        buf.append("LinkCount").append("=").append(attrs.getLinkCount()).append(";");
        buf.append("UntranslatedName").append("=").append(attrs.getUntranslatedName());
        return buf.toString();
    }

    public static String getExtendedData(FileAttributes attrs) { return formatExtendedAttributes(attrs); }

    public static String errorMessage(int status) {
        switch (status) {
        // Success
        case 0:
            return "OK";

        // End of file reached
        case 1:
            return "End of file reached.";

        // File does not exist
        case 2:
            return "File does not exist.";

        // Permission denied
        case 3:
            return "Permission denied.";

        // Bad message
        case 5:
            return "Bad message received.";

        // No connection
        case 6:
            return "No connection.";

        // Connection lost
        case 7:
            return "Connection lost";

        // Operation not supported
        case 8:
            return "Operation not supported.";

        // The handle value was invalid.
        case 9:
            return "The handle value was invalid.";

        // The file path is invalid or does not exist.
        case 10:
            return "The file path does not exist or is invalid.";

        // Already exist.
        case 11:
            return "File already exists.";

        // The file is on read-only media, or the media is write protected
        case 12:
            return "The file is on read-only media, or the media is write protected.";

        // The requested operation cannot be completed because there is no
        // media available in the drive.
        case 13:
            return "The requested operation cannot be completed because there is no"
                    + "media available in the drive.";

        // Out of space.
        case 14:
            return "Out of space.";

        // Quota exceeded.
        case 15:
            return "Quota exceeded.";

        // Unknown principal
        case 16:
            return "The principal specified is unknown.";

        // The file was in use and lock could not be acquired.
        case 17:
            return "The file could not be opened because it is locked by another process.";

        // The directory is not empty.
        case 18:
            return "The directory is not empty.";

        // The specified file is not a directory.
        case 19:
            return "The specified file is not a directory.";

        // The filename if not valid.
        case 20:
            return "The filename is not valid.";

        // Too many symbolic links.
        case 21:
            return "Too many symbolic links.";

        // The file cannot be deleted.
        case 22:
            return "The file cannot be deleted.";

        // Invalid parameter.
        case 23:
            return "One of the parameters was invalid.";

        // The specified file is a directory.
        case 24:
            return "The specified file is a directory.";

        // The byte range could not be locked.
        case 25:
        // Statuses 25 and 26 share one message. Status 4 and any unlisted status fall to the
        // default.
        case 26:
            return "The byte range could not be locked.";

        // The delete file operation is pending.
        case 27:
            return "An operation was attempted on a file for which a delete operation is pending.";

        // The file is corrupt.
        case 28:
            return "File is corrupt.";

        // The specified owner is not valid.
        case 29:
            return "The specified owner is not valid.";

        // The specified group is not valid.
        case 30:
            return "The specified group is not valid.";

        // The byte range lock could not be obtained
        case 31:
            return "The byte range lock could not be obtained.";

        // Any other status is a general error.
        default:
            return "Server error.";
        }
    }

    /**
     * Normalize a file path, use Unix style path separators
     *
     * @param unixStyle      Use Unix style path separator
     * @param path           Path to normalize
     * @return               Normalized path
     */
    public static String normalizeSeparator(boolean unixStyle, String path) {
        // Only the exact string "\\" is converted. Other paths are returned unchanged.
        if (unixStyle && path.equals("\\")) {
            return "/";
        }
        return path;
    }

    /**
     * Combine file path and name to create a full path
     *
     * @param unixStyle      Use Unix style combined path
     * @return String
     */
    public static String combinePath(boolean unixStyle, String path, String name) {
        // Null parts are treated as empty, and a name starting with "/" is returned as the full
        // path.
        if (unixStyle) {
            if (path == null) {
                path = "";
            }
            if (name == null) {
                name = "";
            }

            if (name.startsWith("/")) {
                // File name already contains the full path
                return name;
            }

            // Append name to path
            if (path.length() > 0 && path.endsWith("/") == false) {
                path += "/";
            }

            // Return the combined path
            return path + name;
        }
        // On the non-Unix branch every backslash in the combined path is replaced with
        // PathConstants.SEPARATOR.
        return ArrayUtil.combine(path, name).replaceAll("\\\\", PathConstants.SEPARATOR);
    }

    public static boolean hasNonMatchingBytes(byte[] a, byte[] b) {
        // Returns false when either array is null or empty, so a replacement needs both arrays
        // non-empty and different.
        if (a == null || a.length <= 0) {
            return false;
        }
        if (b == null || b.length <= 0) {
            return false;
        }
        return ! StringUtil2.bytesEqual(a, b);
    }

    /**
     * Writes a with each non-overlapping occurrence of b, found left to right, replaced by c. For
     * example "aaa" with "aa" replaced by "x" gives "xa".
     */
    public static void writeReplacing(
            OutputStream os, byte[] a, byte[] b, byte[] c) throws IOException {

        for (int i = 0; i < a.length;) {
            boolean match = true;
            if (i + b.length <= a.length) {
                for (int j = 0; j < b.length; j++) {
                    match = (a[i + j] == b[j]);
                    if (! match)
                        break;
                }
            } else {
                match = false;
            }
            if (match) {
                os.write(c);
                i += b.length;
            } else {
                os.write(a, i, 1);
                i++;
            }
        }
    }

    /**
     * Replaces b with c within the first len bytes of a. The match test is bounded by a.length, so
     * a match may extend past len.
     */
    public static byte[] replaceBytes(byte[] a, byte[] b, byte[] c, int len)
        throws IOException
    {
        ByteArrayBuffer buffer = new ByteArrayBuffer();
        int skipped = 0;
        for (int i = 0; i < len;) {
            boolean match = true;
            if (i + b.length <= a.length) {
                for (int j = 0; j < b.length; j++) {
                    match = (a[i + j] == b[j]);
                    if (! match)
                        break;
                }
            } else {
                match = false;
            }
            if (match) {
                for (int j = 0; j < c.length; j++) {
                    buffer.write(c[j]);
                }
                // skipped tracks the size change, for example one 2-byte b replaced by a 5-byte c
                // adds 3.
                skipped += c.length - b.length;
                i += b.length;
            } else {
                buffer.write(a[i]);
                i++;
            }
        }
        // The result holds len + skipped bytes copied from the buffer.
        byte[] d = new byte[len + skipped];
        System.arraycopy(buffer.getBuffer(), 0, d, 0, d.length);
        return d;
    }

    /**
     * Keeps entries ordered by the value at position 1 of each packet. An empty list and type 2
     * entries always take the end.
     */
    public static void insertSortedEntry(PacketBuffer pkt, Vector entries) {
        if (entries.size() == 0) {
            entries.add(pkt);
            return;
        }
        int entryType = pkt.getValueAt(1);
        // Entries of type 2 always go last
        if (entryType == 2) {
            entries.add(pkt);
            return;
        }
        int lastType = ((PacketBuffer) entries.lastElement()).getValueAt(1);
        // Appends only when the new type is greater than the last entry's type. An equal type is
        // inserted before the existing entries of that type.
        if (lastType < entryType) {
            entries.add(pkt);
            return;
        }
        int i;
        // The scan starts at size - 2 because the last entry is already known to be of greater or
        // equal type. For example, types [1,3,3] plus a new 3 give [1,3new,3,3].
        for (i = entries.size() - 2; i >= 0; i--) {
            PacketBuffer pb = (PacketBuffer) entries.get(i);
            int pbtype = pb.getValueAt(1);
            if (pbtype < entryType) {
                entries.insertElementAt(pkt, i + 1);
                return;
            }
        }

        // Insert at the first
        entries.insertElementAt(pkt, i + 1);
    }

    public static PacketBuffer createTypedEntry(byte entryType) {
        PacketBuffer pkt = new PacketBuffer();
        pkt.putInt(0);
        pkt.putByte(entryType);
        // Type 1 entries are one int shorter than the other types.
        if (entryType != 1) {
            pkt.putInt(0);
        }

        return pkt;

    }

    public static PacketBuffer createFileEntry(
        String curRelativeDirPath,
        String filePath, int fsType,
        long fileSize, int paramLevel,
        int openFlags, boolean svConnected,
        boolean unixPath, String rootPath,
        String fullOrigPathName)
    {
        // The boolean is mapped to 1 or 0, so the "other" svConnected branch is only reached
        // through direct calls.
        return createFileEntryWithFlags(curRelativeDirPath, filePath, fsType,
                fileSize, paramLevel, openFlags, svConnected ? 1 : 0,
                unixPath, rootPath, fullOrigPathName);
    }
    /**
     * Build a file metadata entry. The flag words written depend on the file
     * system type, the parameter level, the open flags and the connection state.
     */
    public static PacketBuffer createFileEntryWithFlags(
        String curRelativeDirPath,
        String filePath, int fsType,
        long fileSize, int paramLevel,
        int openFlags, int svConnected,
        boolean unixPath, String rootPath,
        String fullOrigPathName)
    {
        // If the supplied file path is not under the root then build it from the current directory
        if (filePath.startsWith(normalizeSeparator(unixPath, rootPath)) == false)
            filePath = combinePath(unixPath, curRelativeDirPath, filePath);
        
        // Create a file information block for the new file
        PacketBuffer fileInfo = createTypedEntry((byte) 3);
        // Set the file name
        fileInfo.putFileName(filePath, fullOrigPathName);
        int fAttr = 0;

        // Packet order is the file name, then the flag word only when paramLevel is at least 5,
        // then fAttr, then the attributes. Type 15 and unknown types write no flag word.
        switch (fsType) {
        case 3:
        case 17:
            if (paramLevel >= 5) {
                fileInfo.putInt(0x81);
            }
            if (paramLevel <= 4) {
                fAttr = 1;
            } else {
                fAttr = 2;
            }
            break;

        case 4:
        case 14:
        case 18:
            if (paramLevel >= 5) {
                int fFlags = 0x102;
                // The 0x04 flag is set only for non-empty files.
                if (fileSize > 0)
                    fFlags |= 0x04;
                fileInfo.putInt(fFlags);
            }
            if (paramLevel <= 4) {
                fAttr = 2;
                // The extra bits for paramLevel 4 and below apply only to zero-length files.
                if (fileSize == 0) {
                    fAttr |= 0x08;
                    if (svConnected == 1) {
                        fAttr |= 0x10;
                    } else if (svConnected == 0) {
                        fAttr |= 0x20;
                    }
                }
            } else if (svConnected == 1) {
                fAttr = 1;
            } else if (svConnected == 0) {
                fAttr = 0;
            } else {
                fAttr = 3;
            }
            break;

        case 5:
            if (paramLevel >= 5) {
                fileInfo.putInt(0x106);
            }
            if (paramLevel <= 4) {
                fAttr = 14;
            } else {
                fAttr = 11;
            }
            break;

        case 12:
            if (paramLevel >= 5) {
                fileInfo.putInt(0x102);
            }
            fAttr = 2;
            break;

        case 15:
            fAttr = 1;
            break;

        default:
            break;
        }

        // The open bit differs by level: 0x40 at paramLevel 4 and 0x20 above it. Below level 4
        // nothing is added.
        if (openFlags == 1 && paramLevel >= 4) {
            if (paramLevel == 4)
                fAttr |= 0x40;
            else
                fAttr |= 0x20;
        }
        fileInfo.putInt(fAttr);

        // Fill in the file information block
        FileAttributes finfo = new FileAttributes();
        finfo.setFileType(1);
        finfo.setFlags(0);
        // How the attributes are written depends on paramLevel.
        finfo.writeTo(fileInfo, paramLevel);

        // Return the file information block

        return fileInfo;
    }

    /**
     * Create a file data entry.
     *
     * @param buf Byte buffer that contains the data
     * @param offset Data offset
     * @param length Data length
     * @return PacketBuffer
     */
    public static PacketBuffer createDataEntry(byte[] buf, long offset,
    		int length)
    {
        PacketBuffer dataBuf = createTypedEntry((byte) 5);

        dataBuf.putBytes(buf);
        dataBuf.putLong(offset);
        dataBuf.putInt(length);

        return dataBuf;
    }

    /**
     * Create a file data entry, replacing byte sequences in the data when requested.
     *
     * @param buf Byte buffer written ahead of the offset
     * @param offset Data offset
     * @param a Source data
     * @param start Start position in the source data
     * @param length Data length
     * @return PacketBuffer
     */
    public static PacketBuffer createReplacedEntry(byte[] buf, long offset,
        byte[] a, int start, int length, int m, byte[] b, byte[] c)
        throws IOException
    {
        PacketBuffer repBuf = createTypedEntry((byte) 6);
        repBuf.putBytes(buf);
        repBuf.putLong(offset);

        byte[] data = null;
        // Replacement happens only when m is 1 and b and c are both non-empty and differ.
        // Otherwise length bytes of a from start on are written unchanged.
        if (m == 1 && hasNonMatchingBytes(b, c)) {
            data = replaceBytes(Arrays.copyOfRange(a, start, a.length), b, c, length);
            repBuf.putRange(data, 0, data.length);
        } else {
            repBuf.putRange(a, start, length);
            data = new byte[length];
            System.arraycopy(a, start, data, 0, length);
        }

        return repBuf;
    }
}
