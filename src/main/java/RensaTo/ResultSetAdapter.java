package RensaTo;

import java.io.InputStream;

class ResultSetAdapter implements EntryListener
{
	private Archive archive;
	private MemoryStore store = new MemoryStore();
	
	public ResultSetAdapter(Archive archive)
	{
		super();
		
		this.archive = archive;
	}
	
	/* (non-Javadoc)
	 * @see RensaTo.EntryListener#getColumnPrecision(int)
	 */
	@Override
	public int getColumnPrecision(int id) 
	{
		// An out-of-range id and a precision of -1 both fall back to the archive cache size.
		if(id >= 0 && id < archive.getEntries().size())
		{
			FileEntry entry = (FileEntry) archive.getEntries().get(id);

			int cacheSize = entry.getPrecision();
			
			if(cacheSize != -1)
				return cacheSize;
		}
				
		return archive.getCacheSize();
	}
	
	/* (non-Javadoc)
	 * @see RensaTo.EntryListener#getColumnType(int)
	 */
	@Override
	public int getColumnType(int id)
	{
		if(id >= 0 && id < archive.getEntries().size())
		{
			FileEntry entry = (FileEntry) archive.getEntries().get(id);
			
			if(entry != null)
			{
				int columnType = entry.getType();
				
				// Only types 1 to 5 come from the entry; anything else uses the archive default.
				if(columnType > 0 && columnType <= 5)
					return columnType;
			}
		}
				
		return archive.getDefaultType();
	}
	
	/* (non-Javadoc)
	 * @see RensaTo.EntryListener#isEnableFilter()
	 */
	@Override
	public boolean isEnableFilter() 
	{
		return archive.isEnableFilter();
	}
	
	/* (non-Javadoc)
	 * @see RensaTo.EntryListener#isHeaderCompression()
	 */
	@Override
	public boolean isHeaderCompression()
	{
		return archive.isHeaderCompression();
	}
	
	/* (non-Javadoc)
	 * @see RensaTo.EntryListener#isHeaderEncryption()
	 */
	@Override
	public boolean isHeaderEncryption()
	{
		return archive.isHeaderEncryption();
	}
	
	/* (non-Javadoc)
	 * @see RensaTo.EntryListener#writeData(byte[], int, int)
	 */
	@Override
	public void writeData(byte[] data, int offset, int length) 
	{
		// The abort check comes after the write, so the data is passed on before AbortException is
		// thrown. With no output, a zero-length write is still issued. Position is reset to 0
		// after every call.
		if(archive == null) 
			return;
		
		if(archive.hasOutput()) 
			archive.writeData(data, offset, length);
		else
			archive.writeData(null, 0, 0);
		
		archive.setPosition(0);
		
		if(archive.isAborted())
			throw new AbortException("User aborted.");
	}
	
	/* (non-Javadoc)
	 * @see RensaTo.EntryListener#updateProgress(byte[], int, int)
	 */
	@Override
	public void updateProgress(byte[] data, int offset, int length) 
	{
		// archive must also implement ArchiveHooks or the cast throws ClassCastException. Progress
		// is the current position plus length.
		if(archive == null) 
			return;			
		
		((ArchiveHooks) archive).setProgress(archive.getPosition() + length);
	}
	
	/* (non-Javadoc)
	 * @see RensaTo.EntryListener#openEntryStream(int)
	 */
	@Override
	public InputStream openEntryStream(int column)
	{
		return archive == null ? null : archive.openEntryStream(column);
	}	
	
	/* (non-Javadoc)
	 * @see RensaTo.EntryListener#hasName(int)
	 */
	@Override
	public boolean hasName(int column)
	{
		// True only for a non-empty result from getColumnName, including its fallback value.
		String name = getColumnName(column);
		
		if(name == null || name.length() <= 0)
			return false;
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see RensaTo.EntryListener#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column)
	{
		if(column >= 0 && column < archive.getEntries().size())
		{
			FileEntry entry = (FileEntry) archive.getEntries().get(column);
			
			if(entry != null)
			{
				String name = entry.getLabel();
					
				if(name != null && name.length() > 0)
					return name;
			}			
		}
				
		return archive.getPassword();
	}

	@Override
	public void storeBlob(String key, byte[] value) 
	{
		// Blobs live only in this adapter's own MemoryStore.
		store.put(key, value);
	}

	@Override
	public byte[] getBlob(String key) 
	{
		return store.get(key);
	}
}
