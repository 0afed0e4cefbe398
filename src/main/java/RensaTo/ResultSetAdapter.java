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
	 * @see RensaTo.EntryListener#getDictionarySize(int)
	 */
	@Override
	public int getDictionarySize(int id) 
	{
		// An out-of-range id and a dictionary size of -1 both fall back to the archive cache size.
		if(id >= 0 && id < archive.getEntries().size())
		{
			FileEntry entry = (FileEntry) archive.getEntries().get(id);

			int cacheSize = entry.getDictionarySize();
			
			if(cacheSize != -1)
				return cacheSize;
		}
				
		return archive.getCacheSize();
	}
	
	/* (non-Javadoc)
	 * @see RensaTo.EntryListener#getMethodType(int)
	 */
	@Override
	public int getMethodType(int id)
	{
		if(id >= 0 && id < archive.getEntries().size())
		{
			FileEntry entry = (FileEntry) archive.getEntries().get(id);
			
			if(entry != null)
			{
				int type = entry.getType();
				
				// Only types 1 to 5 come from the entry; anything else uses the archive default.
				if(type > 0 && type <= 5)
					return type;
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
		// Progress is the current position plus length.
		if(archive == null) 
			return;			
		
		archive.setProgress(archive.getPosition() + length);
	}
	
	/* (non-Javadoc)
	 * @see RensaTo.EntryListener#openEntryStream(int)
	 */
	@Override
	public InputStream openEntryStream(int index)
	{
		return archive == null ? null : archive.openEntryStream(index);
	}	
	
	/* (non-Javadoc)
	 * @see RensaTo.EntryListener#hasPassword(int)
	 */
	@Override
	public boolean hasPassword(int index)
	{
		// True only for a non-empty result from getPassword, including its fallback value.
		String password = getPassword(index);
		
		if(password == null || password.length() <= 0)
			return false;
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see RensaTo.EntryListener#getPassword(int)
	 */
	@Override
	public String getPassword(int index)
	{
		if(index >= 0 && index < archive.getEntries().size())
		{
			FileEntry entry = (FileEntry) archive.getEntries().get(index);
			
			if(entry != null)
			{
				String password = entry.getPassword();
					
				if(password != null && password.length() > 0)
					return password;
			}			
		}
				
		return archive.getPassword();
	}

	@Override
	public void putCached(String key, byte[] value) 
	{
		// Cached keys live only in this adapter's own MemoryStore.
		store.put(key, value);
	}

	@Override
	public byte[] getCached(String key) 
	{
		return store.get(key);
	}
}
