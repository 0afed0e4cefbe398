package RensaTo;

/**
 * The attributes of a file as SFTP carries them (ATTRS, versions 3 to 6). Times are milliseconds
 * since 1970; the wire carries their seconds and, from version 4, the nanoseconds kept apart.
 * The flags say which fields writeTo puts on the wire.
 */
public class FileAttributes {
	private int flags, fileType = 5, permissions, accessTimeNanos, modifyTimeNanos, creationTimeNanos;
	private int extendedCount, extendedItemCount, textHint, linkCount;
	private long size, allocationSize, accessTime, modifiedTime, creationTime;
	private String owner = "", group = "", mimeType = "", untranslatedName = "";

	public int getFlags() { return flags; }
	public void setFlags(int v) { flags = v; }
	/** 1 regular file, 2 directory, 3 symbolic link, 5 unknown (the SFTP type byte). */
	public void setFileType(int v) { fileType = v; }
	public long getSize() { return size; }
	public void setSize(long v) { size = v; }
	public String getOwner() { return owner; }
	public void setOwner(String v) { owner = v; }
	public String getGroup() { return group; }
	public void setGroup(String v) { group = v; }
	public int getPermissions() { return permissions; }
	public void setPermissions(int v) { permissions = v; }
	public void setMode(int v) { permissions = v; }
	public long getAccessTime() { return accessTime; }
	public void setAccessTime(long v) { accessTime = v; }
	public long getCreationTime() { return creationTime; }
	public void setCreationTime(long v) { creationTime = v; }
	public long getModifiedTime() { return modifiedTime; }
	public void setModifiedTime(long v) { modifiedTime = v; }
	public long getModifyTime() { return modifiedTime; }
	public void setModifyTime(long v) { modifiedTime = v; }
	public int getAccessTimeNanos() { return accessTimeNanos; }
	public void setAccessTimeNanos(int v) { accessTimeNanos = v; }
	public int getModifyTimeNanos() { return modifyTimeNanos; }
	public void setModifyTimeNanos(int v) { modifyTimeNanos = v; }
	public int getCreationTimeNanos() { return creationTimeNanos; }
	public void setCreationTimeNanos(int v) { creationTimeNanos = v; }
	public int getExtendedCount() { return extendedCount; }
	public void setExtendedCount(int v) { extendedCount = v; }
	public int getExtendedItemCount() { return extendedItemCount; }
	public void setExtendedItemCount(int v) { extendedItemCount = v; }
	public String getMimeType() { return mimeType; }
	public void setMimeType(String v) { mimeType = v; }
	public long getAllocationSize() { return allocationSize; }
	public void setAllocationSize(long v) { allocationSize = v; }
	public int getTextHint() { return textHint; }
	public void setTextHint(int v) { textHint = v; }
	public int getLinkCount() { return linkCount; }
	public void setLinkCount(int v) { linkCount = v; }
	public String getUntranslatedName() { return untranslatedName; }
	public void setUntranslatedName(String v) { untranslatedName = v; }

	/**
	 * Writes the ATTRS of the given SFTP version. Version 3 has uid/gid (the owner and group as
	 * numbers) and 32-bit times; version 4 on adds the type byte, owner and group names and 64-bit
	 * times; version 6 the allocation size, text hint, MIME type, link count and untranslated name.
	 * Only the flags of fields held here and known to the version are written (no ACL, attribute
	 * bits, change time or extended pairs).
	 */
	public void writeTo(PacketBuffer pb, int version) {
		int f = flags & (version <= 3 ? 0xF : version >= 6 ? 0x7DBD : 0x1BD);
		pb.putInt(f);
		if (version <= 3) {
			if ((f & 0x1) != 0)
				pb.putLong(size);
			if ((f & 0x2) != 0) {
				pb.putInt(CodecUtils.parseInt(owner, 0));
				pb.putInt(CodecUtils.parseInt(group, 0));
			}
			if ((f & 0x4) != 0)
				pb.putInt(permissions);
			if ((f & 0x8) != 0) {
				pb.putInt((int) (accessTime / 1000));
				pb.putInt((int) (modifiedTime / 1000));
			}
			return;
		}
		pb.putByte((byte) fileType);
		if ((f & 0x1) != 0)
			pb.putLong(size);
		if (version >= 6 && (f & 0x400) != 0)
			pb.putLong(allocationSize);
		if ((f & 0x80) != 0) {
			pb.writeString(owner);
			pb.writeString(group);
		}
		if ((f & 0x4) != 0)
			pb.putInt(permissions);
		writeTime(pb, f, 0x8, accessTime, accessTimeNanos);
		writeTime(pb, f, 0x10, creationTime, creationTimeNanos);
		writeTime(pb, f, 0x20, modifiedTime, modifyTimeNanos);
		if (version >= 6) {
			if ((f & 0x800) != 0)
				pb.putByte((byte) textHint);
			if ((f & 0x1000) != 0)
				pb.writeString(mimeType);
			if ((f & 0x2000) != 0)
				pb.putInt(linkCount);
			if ((f & 0x4000) != 0)
				pb.writeString(untranslatedName);
		}
	}

	private void writeTime(PacketBuffer pb, int f, int flag, long millis, int nanos) {
		if ((f & flag) == 0)
			return;
		pb.putLong(millis / 1000);
		if ((f & 0x100) != 0)
			pb.putInt(nanos);
	}
}
